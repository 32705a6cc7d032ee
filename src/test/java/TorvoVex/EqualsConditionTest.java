/*
 * Checks that EqualsCondition reads attr, value and case from a ScriptElement, compares the item's
 * value under attr with value, and refuses unknown or missing attributes with fixed messages.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EqualsConditionTest {

	/**
	 * Attributes come as alternating name and value, so their count must be even.
	 */
	private static ScriptElement element(String name, String... attributes) {
		ScriptElement element = new ScriptElement(name);
		for (int i = 0; i < attributes.length; i += 2)
			element.attributes.add(new ScriptAttribute(attributes[i], attributes[i + 1]));
		return element;
	}

	@Test
	void buildsAndEvaluatesConditions() throws Exception {
		Map<String, String> item = Map.of("status", "Open", "expected", "Open");
		EqualsCondition exact = new EqualsCondition(element("equals", "attr", "status", "value", "open"));
		assertEquals("equals", exact.getName());
		// Without case set to ignore the comparison is exact, so "Open" does not equal "open".
		assertFalse(exact.evaluate(item));
		// Element and attribute names match without case, and "[expected]" is read from the item,
		// giving "Open", which equals the status.
		assertTrue(new EqualsCondition(element("RSB:EQUALS", "VALUE", "[expected]", "attr", "status")).evaluate(item));

		EqualsCondition ignoring = new EqualsCondition(element("rsb:equals", "attr", "status", "value", "open", "case", "ignore"));
		// getName returns the element name as written, prefix and case included.
		assertEquals("rsb:equals", ignoring.getName());
		assertTrue(ignoring.evaluate(item));
		assertFalse(ignoring.evaluate(Map.of("status", "closed")));
	}

	@Test
	void refusesUnknownAndMissingAttributes() {
		assertEquals("Unknown attribute colour.", assertThrows(ScriptException.class,
			() -> new EqualsCondition(element("equals", "attr", "a", "colour", "red"))).getMessage());
		assertEquals("Attribute 'attr' and 'value' must be specified for equal.", assertThrows(ScriptException.class,
			() -> new EqualsCondition(element("equal", "attr", "a"))).getMessage());
	}
}
