/*
 * Base for writers that serialize an object to a Gson JsonWriter stream.
 */
package json;

import java.io.IOException;

import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter
{
	public abstract void write(JsonWriter out, Object obj) throws IOException;

}
