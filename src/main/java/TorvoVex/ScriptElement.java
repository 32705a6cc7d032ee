/*
 * The attributes go into a synchronized Vector, appended in the order they are written.
 */
package TorvoVex;

import java.util.Vector;

/**
 * An element of a script: its name and its attributes in the order written.
 */
class ScriptElement {
	final String name;
	final Vector<ScriptAttribute> attributes = new Vector<>();

	ScriptElement(String name) {
		this.name = name;
	}
}
