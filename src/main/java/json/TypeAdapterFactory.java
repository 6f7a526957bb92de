/*
 * Builds a TypeAdapter for a Gson instance and a given type token.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory
{
	TypeAdapter create(Gson gson, TypeToken typeToken);
}
