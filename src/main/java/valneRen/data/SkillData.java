package valneRen.data;

/**
 * Skills (scriptSkill.sc, scriptSkillEffect.sc).
 */
public class SkillData {
}
