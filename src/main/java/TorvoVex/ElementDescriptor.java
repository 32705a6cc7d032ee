/*
 * Matches an element's name against a fixed list without case and gives back the list's own
 * spelling, or the first entry when none match.
 */
package TorvoVex;

/**
 * The names an element is accepted under.
 */
class ElementDescriptor {
	private final String[] names;

	ElementDescriptor(String... names) {
		this.names = names;
	}

	/** The accepted name the element is written with, or the first name. */
	String getName(ScriptElement element) {
		for (String name : names) {
			if (name.equalsIgnoreCase(element.name))
				return name;
		}
		return names[0];
	}
}
