package valneRen.data;

/** Other name of SkillData. */
public class SkillDetail extends SkillData {
}
