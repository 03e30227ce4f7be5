package valneRen;

/** Other name of ServerSession. */
public class ClientInfo extends ServerSession {
}
