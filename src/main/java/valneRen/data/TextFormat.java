package valneRen.data;

/** Other name of MessageTable. */
class TextFormat extends MessageTable {
}
