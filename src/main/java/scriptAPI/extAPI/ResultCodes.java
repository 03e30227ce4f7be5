/*
 * Holds one result code constant, 17, as a public static final byte.
 */
package scriptAPI.extAPI;

public class ResultCodes
{
    public static final byte RESULT_CODE = 17;

    public ResultCodes()
    {
    }
}
