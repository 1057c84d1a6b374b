package unnamed;

/**
 * One skill line of skills.txt, filled by SkillTable.loadSkills. internalName is the SKID name:
 * it names the icon (item\<internalName>.bmp) and, lower-cased, the skill's description block.
 */
public final class SkillInfo
{
    public String internalName;
    public String displayName;
    /**
     * Field 4 is "1": the player may pick the level the hotkey uses.
     */
    public boolean levelSelectable;
}
