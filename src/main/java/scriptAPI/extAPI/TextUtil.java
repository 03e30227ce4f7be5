package scriptAPI.extAPI;

import java.util.ArrayList;
import scriptAPI.core.Graphics;

public class TextUtil
{
    public TextUtil()
    {
    }

    /**
     * Lines of at most maxWidth pixels in the current font, broken character by character as
     * Graphics.drawWrapped breaks them; "\n" ends a line and stays in it, so the lines joined give
     * the text back.
     */
    public static String[] wrapText(String text, int maxWidth, int mode)
    {
        ArrayList<String> lines = new ArrayList<String>();
        int start = 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++)
        {
            String ch = text.substring(i, i + 1);
            if (ch.equals("\n"))
            {
                lines.add(text.substring(start, i + 1));
                start = i + 1;
                width = 0;
                continue;
            }
            int w = Graphics.stringWidth(ch);
            if (width + w > maxWidth && i > start)
            {
                lines.add(text.substring(start, i));
                start = i;
                width = 0;
            }
            width += w;
        }
        if (start < text.length() || lines.size() == 0)
        {
            lines.add(text.substring(start));
        }
        return lines.toArray(new String[lines.size()]);
    }

    public static String[] split(String s, String delim)
    {
        return TextLayout.split(s, delim);
    }

    public static short toShort(String s)
    {
        return Short.parseShort(s.trim());
    }
}
