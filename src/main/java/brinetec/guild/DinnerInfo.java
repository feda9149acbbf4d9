package brinetec.guild;

import brinetec.base.Element;

/**
 * The guild dinner's rules as GuildManager parses them from the server: the guild and VIP levels
 * it needs, its fee, when it was last held, and the mana and reputation it gives.
 */
public final class DinnerInfo extends Element {
    public int reqGLv;
    public int reqVip;
    public int fb;
    public int lastTime;
    public int manaA;
    public int manaB;
    public int repA;
    public int repB;
    public int repExA;
    public int repExB;
    public int repExC;
}
