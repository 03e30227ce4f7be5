/*
 * Holds version, size and timeout values that the static initializer sets once, plus a token and a
 * state byte. setToken does the real work: it stores the token, moves state from 0 to STATE_READY,
 * and flags TaskScheduler.TASK_TOKEN as the pending task.
 */
package scriptAPI.extAPI;

import valneRen.TaskScheduler;

public class GameConfig
{
    public static int versionCode;
    public static int pageSize;
    public static int bufferSize;
    public static int timeout;
    public static String token;
    public static final byte STATE_READY = 1;
    public static byte state;

    public GameConfig()
    {
    }

    public static void printBanner()
    {
        System.out.println("");
        System.out.println("");
    }

    public static void configure(int port, String host, int params1, int params2)
    {
    }

    public static void setToken(String param)
    {
        token = param;
        // state is set only here and in the static block, so it reads 1 only after setToken has
        // run.
        state = STATE_READY;
        TaskScheduler.setPendingTask(TaskScheduler.TASK_TOKEN);
    }

    public static void shutdown()
    {
    }

    public static void checkState()
    {
        if(STATE_READY == state)
        {
        }
    }

    static 
    {
        versionCode = 939;
        pageSize = 160;
        bufferSize = 160;
        timeout = 5100;
        state = 0;
    }
}
