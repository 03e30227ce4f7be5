/*
 * Splits a string on a delimiter string and holds a shared TextMeasurer set by setFont; split
 * itself never reads that font.
 */
package scriptAPI.extAPI;

import engineBase.graphics.TextMeasurer;
import java.util.ArrayList;

public class TextLayout
{
    static TextMeasurer font;

    public TextLayout()
    {
    }

    public static void setFont(TextMeasurer f)
    {
        font = f;
    }

    // Parts between delimiters; empty parts at the start and at the end are dropped.
    public static String[] split(String s, String delim)
    {
        ArrayList<String> parts = new ArrayList<String>();
        // An empty delimiter would match at every index, so the whole string becomes the one part
        // (an empty s then yields an empty array).
        if (delim.length() == 0)
        {
            parts.add(s);
        }
        else
        {
            int start = 0;
            for (int i; (i = s.indexOf(delim, start)) >= 0; start = i + delim.length())
            {
                parts.add(s.substring(start, i));
            }
            parts.add(s.substring(start));
        }
        // For example ",a,,b," split on "," first gives "", "a", "", "b", "" and then {"a", "",
        // "b"}: inner empty parts stay.
        while (parts.size() > 0 && parts.get(0).length() == 0)
        {
            parts.remove(0);
        }
        while (parts.size() > 0 && parts.get(parts.size() - 1).length() == 0)
        {
            parts.remove(parts.size() - 1);
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The flag b is not read; the result always equals split(s, delim).
     */
    public static String[] splitWithOptions(String s, String delim, boolean b)
    {
        return split(s, delim);
    }
}
