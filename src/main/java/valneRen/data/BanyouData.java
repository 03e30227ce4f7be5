package valneRen.data;

/**
 * scriptBanyou.sc.
 */
public class BanyouData {
}
