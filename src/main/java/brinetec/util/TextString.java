/*
 * Wraps a String value and offers string operations that mostly return new TextString instances.
 * The receiver is left as it is, except by setValue and its aliases and by length, which turns a
 * null value into an empty one. Static helpers convert between text and ByteBuf through UTF-8,
 * build zero-padded numbers and clock-style durations, and swap text marked with a language prefix
 * for an entry from a map. The long tail of short methods forwards to the main ones under the
 * names callers use.
 */
package brinetec.util;

import java.io.UnsupportedEncodingException;

import brinetec.base.AppBase;

public final class TextString extends AppBase
{
	public String value;

	public TextString()
	{
		this.value = "";
	}

	public TextString(String text)
	{
		// value is first set to empty and then to text, so a null argument leaves it null.
		this.value = "";
		this.value = text;
	}

	// Replaces every literal occurrence of search; a null value stays null
	public final TextString replaceAll(TextString search, TextString replacement)
	{
		TextString result = new TextString();
		String text = this.value;
		String target = search.value;
		String newStr = replacement.value;

		if (text != null)
		{
			int index = text.indexOf(target, 0);

			// With no match, the original text goes into the new instance unchanged.
			if (index >= 0)
			{
				char[] chars = text.toCharArray();
				char[] newChars = newStr.toCharArray();
				int targetLength = target.length();
				// Copies the text before each match and then the replacement: "a-b-c" with "-"
				// replaced by "+" copies "a+", then "b+", then the tail "c".
				StringBuffer sb = new StringBuffer(chars.length);
				sb.append(chars, 0, index).append(newChars);
				int pos = index + targetLength;

				while (true)
				{
					int next = text.indexOf(target, pos);

					// When no further match is found, the rest of the text from pos is appended
					// and the loop ends.
					if (next <= 0)
					{
						text = sb.append(chars, pos, chars.length - pos).toString();
						break;
					}

					sb.append(chars, pos, next - pos).append(newChars);
					pos = next + targetLength;
				}
			}
		}

		result.value = text;
		return result;
	}

	public final void setValue(String newValue)
	{
		this.value = newValue;
	}

	public final int length()
	{
		if (this.value == null)
		{
			// Replaces a null value with empty text, so this call changes the instance and then
			// returns 0.
			this.value = "";
		}
		return this.value.length();
	}

	public final TextString substring(int beginIndex, int endIndex)
	{
		String sub = this.value.substring(beginIndex, endIndex);
		return new TextString(sub);
	}

	public final TextString appendString(String appendText)
	{
		String newVal = this.value.concat(appendText);
		return new TextString(newVal);
	}

	public final int firstIndexOfChar(int ch)
	{
		return this.value.indexOf(ch);
	}

	public final TextString toLowerCase()
	{
		String lower = this.value.toLowerCase();
		return new TextString(lower);
	}

	public final boolean endsWith(TextString suffix)
	{
		return this.value.endsWith(suffix.value);
	}

	public final char charAt(int index)
	{
		return this.value.charAt(index);
	}

	public final int lastIndexOfChar(int ch)
	{
		return this.value.lastIndexOf(ch);
	}

	public final TextString toUpperCase()
	{
		String upper = this.value.toUpperCase();
		return new TextString(upper);
	}

	/**
	 * A null other value gives false, as String.equals does.
	 */
	public final boolean equalsText(TextString other)
	{
		return this.value.equals(other.value);
	}

	public final TextString trim()
	{
		String trimmed = this.value.trim();
		return new TextString(trimmed);
	}

	public final TextString substringFrom(int beginIndex)
	{
		String sub = this.value.substring(beginIndex);
		return new TextString(sub);
	}

	public final int indexOfCharFrom(int ch, int fromIndex)
	{
		return this.value.indexOf(ch, fromIndex);
	}

	/**
	 * Throws NumberFormatException for text that is not a plain decimal int, including empty text.
	 */
	public final int toInt()
	{
		return Integer.parseInt(this.value);
	}

	public final int compareValue(TextString other)
	{
		return this.value.compareTo(other.value);
	}

	public final int indexOfText(TextString other)
	{
		return this.value.indexOf(other.value);
	}

	public final int indexOfTextFrom(TextString other, int fromIndex)
	{
		return this.value.indexOf(other.value, fromIndex);
	}

	public final TextString replaceChar(char oldChar, char newChar)
	{
		String result = this.value.replace(oldChar, newChar);
		return new TextString(result);
	}

	/**
	 * Pads on the right: "12" padded to 4 gives "1200". Text that is already totalLen long or
	 * longer comes back as this same instance.
	 */
	public final TextString padWithZeros(int totalLen)
	{
		TextString self = this;

		if (totalLen > this.value.length())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(this.value);
			int padding = totalLen - this.value.length();

			while (padding > 0)
			{
				sb.append('0');
				padding--;
			}

			return new TextString(sb.toString());
		}

		return self;
	}

	public final boolean startsWith(TextString other)
	{
		return this.value.startsWith(other.value);
	}

	public final TextString appendInt(int value)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(this.value);
		builder.append(String.valueOf(value));
		String resultStr = builder.toString();
		return new TextString(resultStr);
	}

	public final TextString append2(TextString other)
	{
		String resultStr = this.value.concat(other.value);
		return new TextString(resultStr);
	}

	/**
	 * Pads on the left: "7" padded to 2 with '0' gives "07". Text that is already long enough
	 * comes back as this same instance.
	 */
	public final TextString padLeftWith(int totalLen, char padChar)
	{
		TextString self = this;

		if (totalLen > this.value.length())
		{
			StringBuffer sb = new StringBuffer();
			int padding = totalLen - this.value.length();

			while (padding > 0)
			{
				sb.append(padChar);
				padding--;
			}

			sb.append(this.value);
			return new TextString(sb.toString());
		}

		return self;
	}
	

	/**
	 * Encodes as UTF-8; the ByteBuf wraps the encoded array directly.
	 */
	public final ByteBuf toBytes()
	{
		return toByteArray(this);
	}

	/**
	 * An empty value gives a list with one empty part, not an empty list.
	 */
	public final ObjectList split(char separator)
	{
		ObjectList result = new ObjectList();

		if (this.value.length() == 0)
		{
			result.add(new TextString());
			return result;
		}

		int start = 0;
		int end = 0;

		// A trailing separator yields a final empty part
		while (end < this.value.length())
		{
			// Splitting "a,b" on ',' yields "a"; no separator follows, so end becomes the length
			// and "b" is the last part. A leading separator yields an empty first part.
			end = this.value.indexOf(separator, start);

			if (end == -1)
			{
				end = this.value.length();
			}

			String part = this.value.substring(start, end);
			TextString partStr = new TextString(part);
			result.add(partStr);
			start = end + 1;
		}

		return result;
	}

	/**
	 * Accepts ASCII digits only.
	 */
	public static final boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	/**
	 * Decodes with decodeUtf8 below, not the platform decoder.
	 */
	public static TextString fromBytes(ByteBuf byteArray)
	{
		return decodeUtf8(byteArray.bytes);
	}

	public static TextString ofChar(char c)
	{
		return new TextString(String.valueOf(c));
	}

	// Units from firstUnit up to lastUnit: 0 hundredths, 1 seconds, 2 minutes, 3 hours, each two digits wide
	public static TextString formatTime(int value, int firstUnit, int lastUnit)
	{
		// Each unit puts ":NN" or its day form in front of what is built so far and divides value
		// down. formatTime(3723, 1, 3) gives ":03", then ":02:03", and leaves value 1, so the
		// result is "01:02:03".
		if (lastUnit > firstUnit)
		{
			StringBuffer sb = new StringBuffer();

			for (; firstUnit < lastUnit; firstUnit++)
			{
				switch (firstUnit)
				{
				case 3:
				{
					sb.insert(0, ' ');
					// Hours are reduced modulo 24, and what remains becomes the leading day count,
					// written ahead of " days ".
					TextString part = ofInt(value % 24);
					TextString padded = part.padLeftWith(2, '0');
					String numStr = padded.value;
					sb.insert(1, numStr);
					sb.insert(0, " days ");
					value /= 24;
					break;
				}
				case 0:
				{
					sb.insert(0, ':');
					TextString part = ofInt(value % 100);
					TextString padded = part.padLeftWith(2, '0');
					String numStr = padded.value;
					sb.insert(1, numStr);
					value /= 100;
					break;
				}
				case 1:
				case 2:
				{
					sb.insert(0, ':');
					TextString part = ofInt(value % 60);
					TextString padded = part.padLeftWith(2, '0');
					String numStr = padded.value;
					sb.insert(1, numStr);
					value /= 60;
					break;
				}
				}
			}

			// Whatever remains after the last unit leads the result, at least two digits wide and
			// not reduced. formatTime(100, 2, 3) gives "01:40".
			TextString part2 = ofInt(value);
			TextString padded2 = part2.padLeftWith(2, '0');
			String numStr2 = padded2.value;
			TextString finalStr = new TextString(numStr2);
			TextString finalStr2 = new TextString(sb.toString());
			return finalStr.append2(finalStr2);
		}
		else
		{
			TextString part3 = ofInt(value);
			return part3.padLeftWith(2, '0');
		}
	}

	public static TextString ofInt(int value)
	{
		String intStr = String.valueOf(value);
		return new TextString(intStr);
	}

	public static ByteBuf toByteArray(TextString text)
	{
		byte[] bytes = toUtf8Bytes(text.value);
		return new ByteBuf(bytes);
	}

	/**
	 * Looks up only text that starts with the $LANGUAGE$ marker, using the rest as the key (10 is
	 * the marker's length). Text without the marker, or with a key the map lacks, comes back as
	 * the same instance.
	 */
	public static TextString localize(ObjectMap langMap, TextString text)
	{
		TextString prefix = new TextString("$LANGUAGE$");

		if (text.startsWith(prefix))
		{
			TextString key = text.substringFrom(10);

			if (langMap.containsKey(key))
			{
				return (TextString) langMap.getValue(key);
			}
		}

		return text;
	}

	public static TextString decodeUtf8(ByteBuf buf)
	{
		return decodeUtf8(buf.bytes);
	}

	/**
	 * Bytes below 0x80 are ASCII, and lead bytes 0xC0–0xDF take one continuation byte. Every other
	 * byte, including 0x80–0xBF, is read as the lead of a three-byte sequence whose low 4 bits are
	 * kept, so E4 B8 AD decodes to U+4E2D. A sequence cut short at the end reads past the array
	 * and throws ArrayIndexOutOfBoundsException.
	 */
	public static TextString decodeUtf8(byte[] bytes)
	{	
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length;)
		{
			int b = bytes[i++] & 0xFF;

			if (b < 0x80)
			{
				sb.append((char) b);
			}
			else if (b > 0xBF && b < 0xE0)
			{
				int b1 = b & 0x1F;
				int b2 = bytes[i++] & 0x3F;
				sb.append((char) (b1 << 6 | b2));
			}
			else
			{
				int b1 = b & 0xF;
				int b2 = bytes[i++] & 0x3F;
				int b3 = bytes[i++] & 0x3F;
				sb.append((char) (b1 << 12 | b2 << 6 | b3));
			}
		}

		return new TextString(sb.toString());
	}

	public static byte[] toUtf8Bytes(String str)
	{
		byte[] bytes;

		try
		{
			// Java requires every platform to support UTF-8, so the fallback to the default
			// charset only satisfies the checked exception.
			bytes = str.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			bytes = str.getBytes();
		}

		return bytes;
	}

	// The members below are the other names callers use for the ones above.

	public final void set(String newValue)
	{
		setValue(newValue);
	}

	public final void assign(String newValue)
	{
		setValue(newValue);
	}

	public final void setText(String newValue)
	{
		setValue(newValue);
	}

	public static TextString valueOf(int value)
	{
		return ofInt(value);
	}

	public static TextString of(int value)
	{
		return ofInt(value);
	}

	/** A copy of the given text; empty for null. */
	public static TextString of(TextString value)
	{
		return new TextString(value == null ? "" : value.value);
	}

	/** Like appendString, a new instance: this one is left as it is. */
	public final TextString append(String appendText)
	{
		return appendString(appendText);
	}

	public final TextString append(int value)
	{
		return appendInt(value);
	}

	public final TextString append(TextString other)
	{
		return append2(other);
	}

	public final TextString appendText(TextString other)
	{
		return append2(other);
	}

	public final TextString appendText(String appendText)
	{
		return appendString(appendText);
	}

	public final TextString appendNumber(int value)
	{
		return appendInt(value);
	}

	public final TextString concat(String appendText)
	{
		return appendString(appendText);
	}

	public final TextString concat(TextString other)
	{
		return append2(other);
	}

	public final TextString concat(int value)
	{
		return appendInt(value);
	}

	public final boolean matches(TextString other)
	{
		return equalsText(other);
	}

	public final boolean contentEquals(TextString other)
	{
		return equalsText(other);
	}

	public final boolean sameAs(TextString other)
	{
		return equalsText(other);
	}

	public final TextString appendValue(int value)
	{
		return appendInt(value);
	}

	public final TextString copy()
	{
		return new TextString(this.value);
	}

	public final TextString replace(TextString search, TextString replacement)
	{
		return replaceAll(search, replacement);
	}

	/** Called on a template: the placeholder replaced by the value, as replaceAll does. */
	public final TextString localize(TextString placeholder, TextString value)
	{
		return replaceAll(placeholder, value);
	}

	public final TextString format(TextString placeholder, TextString value)
	{
		return replaceAll(placeholder, value);
	}

	public final TextString appendString(TextString other)
	{
		return append2(other);
	}

	public final int indexOf(TextString other, int fromIndex)
	{
		return indexOfTextFrom(other, fromIndex);
	}

	public final int indexOfChar(char ch, int fromIndex)
	{
		return indexOfCharFrom(ch, fromIndex);
	}

	public final int parseInt()
	{
		return toInt();
	}

	public final int size()
	{
		return length();
	}

	public final TextString normalize()
	{
		return trim();
	}

	/** The text as built so far. */
	public final TextString build()
	{
		return this;
	}

	public static TextString formatNumber(int value, int firstUnit, int lastUnit)
	{
		return formatTime(value, firstUnit, lastUnit);
	}

	public static TextString formatDuration(int value, int firstUnit, int lastUnit)
	{
		return formatTime(value, firstUnit, lastUnit);
	}

	/**
	 * Returns the raw value, which can be null.
	 */
	@Override
	public final String toString()
	{
		return this.value;
	}
}
