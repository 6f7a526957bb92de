/*
 * Serializable RandomUtil subclass with no members of its own, held by
 * RandomUtil.serializableInstance.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomUtil implements Serializable {
}
