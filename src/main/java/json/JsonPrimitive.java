/*
 * Holds an immutable JSON scalar, a Boolean, Number or String, and compares and hashes it by value
 * rather than by Java type. equals and hashCode rely on isIntegral, getAsNumber and getAsString,
 * so that, for example, Integer 1 and Long 1 are equal and hash alike, while a number held as a
 * string is read lazily.
 */
package json;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.NumberLimits;

public final class JsonPrimitive extends JsonElement
{
	public final Serializable value;

	public JsonPrimitive(Boolean bool)
	{
		this.value = Objects.requireNonNull(bool);
	}

	public JsonPrimitive(Number number)
	{
		this.value = Objects.requireNonNull(number);
	}

	public JsonPrimitive(String string)
	{
		this.value = Objects.requireNonNull(string);
	}

	// Immutable, so the copy is itself
	@Override
	public final JsonPrimitive deepCopy()
	{
		return this;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null || JsonPrimitive.class != obj.getClass())
			return false;
		JsonPrimitive other = (JsonPrimitive)obj;
		Serializable a = this.value;
		Serializable b = other.value;
		if(a == null)
			return b == null;
		// Two integral values compare exactly: as BigInteger when either side is one, otherwise as
		// long, so Short 5 equals Long 5.
		if(isIntegral(this) && isIntegral(other))
			return a instanceof BigInteger || b instanceof BigInteger ? getAsBigInteger().equals(other.getAsBigInteger()) : getAsNumber().longValue() == other.getAsNumber().longValue();
		// A string or boolean on either side falls back to plain equals, so the String "1" never
		// equals the Number 1.
		if((!(a instanceof Number)) || (!(b instanceof Number)))
			return a.equals(b);
		if((a instanceof BigDecimal) && (b instanceof BigDecimal))
		{
			BigDecimal a2 = (a instanceof BigDecimal ? (BigDecimal)a : NumberLimits.parseBigDecimal(getAsString()));
			BigDecimal b2 = (b instanceof BigDecimal ? (BigDecimal)b : NumberLimits.parseBigDecimal(other.getAsString()));
			return a2.compareTo(b2) == 0;
		}
		// Other numbers compare as doubles, e.g. Float 0.5 equals Double 0.5, and two NaN values
		// count as equal although NaN != NaN in Java.
		double b4;
		double a3 = a instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
		if(b instanceof Number)
			b4 = other.getAsNumber().doubleValue();
		else
			b4 = Double.parseDouble(other.getAsString());
		return a3 == b4 || (Double.isNaN(a3) && Double.isNaN(b4));
	}

	public static boolean isIntegral(JsonPrimitive primitive)
	{
		Serializable serializable = primitive.value;
		if(!(serializable instanceof Number))
			return false;
		Number number = (Number)serializable;
		return number instanceof BigInteger || number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
	}

	public final BigInteger getAsBigInteger()
	{
		BigInteger bigInteger;
		Serializable serializable = this.value;
		// Integral values convert exactly through long; anything else, such as a decimal or a
		// numeric string, is parsed from its string form.
		if(serializable instanceof BigInteger)
			bigInteger = (BigInteger)serializable;
		else if(isIntegral(this))
			bigInteger = BigInteger.valueOf(this.getAsNumber().longValue());
		else
		{
			String str = this.getAsString();
			bigInteger = NumberLimits.parseBigInteger(str);
		}
		return bigInteger;
	}

	@Override
	public final int hashCode()
	{
		Serializable serializable = this.value;
		if(serializable == null)
			return 31;
		long doubleToLongBits;
		// Integral values hash their long value and other numbers their double bits, folded to 32
		// bits by XOR of the halves, so values that equals matches as longs share a hash; e.g. 1
		// hashes to 1.
		if(isIntegral(this))
			doubleToLongBits = this.getAsNumber().longValue();
		else if(serializable instanceof Number)
			doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
		else
			return serializable.hashCode();
		return (int)(doubleToLongBits ^ (doubleToLongBits >>> 32));
	}

	/**
	 * A String is wrapped as a LazilyParsedNumber. A Boolean throws UnsupportedOperationException.
	 */
	public final Number getAsNumber()
	{
		Serializable serializable = this.value;
		if(serializable instanceof Number)
			return (Number)serializable;
		if(!(serializable instanceof String))
			throw new UnsupportedOperationException("Primitive is neither a number nor a string");
		return new LazilyParsedNumber((String)serializable);
	}

	public final String getAsString()
	{
		Serializable a = this.value;
		if(a instanceof String)
			return (String)a;
		else if(a instanceof Number)
			return this.getAsNumber().toString();
		else if(a instanceof Boolean)
			return ((Boolean)a).toString();
		throw new AssertionError("Unexpected value type: " + a.getClass());
	}
}
