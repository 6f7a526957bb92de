package json;

import jsontype.TypeInfo;

/**
 * Builds an adapter for the type described by typeToken, using the given converter.
 */
public interface TypeAdapterFactory
{
	TypeAdapter create(JsonConverter gson, TypeInfo typeToken);
}
