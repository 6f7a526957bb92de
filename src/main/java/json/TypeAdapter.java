package json;

import java.io.IOException;

import jsonio.JsonOutput;

/**
 * Writes obj to out; each subclass decides how its own type is written.
 */
public abstract class TypeAdapter
{
	public abstract void write(JsonOutput out, Object obj) throws IOException;

}
