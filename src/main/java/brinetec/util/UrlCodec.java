package brinetec.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form URL encoding of UTF-8 text, as request parameters are sent.
 */
public final class UrlCodec
{
	public static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
