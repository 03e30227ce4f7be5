package valneRen.data;

/**
 * General exchange result.
 */
public class AlbumData {
}
