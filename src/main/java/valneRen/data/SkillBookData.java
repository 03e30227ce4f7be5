package valneRen.data;

/** Other name of DataLoader. */
public class SkillBookData extends DataLoader {
}
