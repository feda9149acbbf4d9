/*
 * Part of the plain stand-in of the game server (see GameServer): the guilds (villagecp/guild),
 * kept in memory. Ranks as the guild screens read them: 2 leader, 1 deputy, 0 member. The
 * creation cost and level are the game's own guild seed (seeds/guild.json).
 */
package brinetec.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.stubserver.GameServer.Account;

final class GuildRequests implements GameServer.Part {
    /** Guilds a page of getGuilds lists. */
    private static final int PAGE_SIZE = 10;
    private static final int MEMBER_MAX = 20;
    /** The guild's buildings, as the guild world names them: hall E, dinner F, G, pets H, I, shop J. */
    private static final String[] BUILDINGS = {"E", "F", "G", "H", "I", "J"};
    /** The guild detail's tabs (GuildManager.tabNames), each shown with the building it stands for. */
    private static final String[][] TABS = {{"main", "E"}, {"mem", "G"}, {"dinner", "F"}, {"7", "I"}, {"pet", "H"}};
    /** Pet slots a member has in the pet house (H). */
    private static final int PET_MAX = 3;

    /** One guild and its members by uid, in joining order. */
    static final class Guild {
        int id;
        String name;
        int leader;
        int level = 1;
        int exp;
        int created;
        String notice = "";
        final Map<Integer, JSONObject> members = new LinkedHashMap<Integer, JSONObject>();
        /** The uids that asked to join. */
        final Set<Integer> applies = new LinkedHashSet<Integer>();
        /** The running dinner: its host, its end and its guests (the host first). */
        int dinnerHost;
        int dinnerEnd;
        final List<Integer> guests = new ArrayList<Integer>();
        /** Each member's pet slots by uid: a pet's mypId, or 0 for an empty slot. */
        final Map<Integer, int[]> petSlots = new LinkedHashMap<Integer, int[]>();
        /** Each member's shop by uid: how far its offer is turned, and what it bought. */
        final Map<Integer, Integer> shopTurn = new LinkedHashMap<Integer, Integer>();
        final Map<Integer, List<String>> shopHad = new LinkedHashMap<Integer, List<String>>();
        /** Each building but the hall (whose level and exp are the guild's): its level and build points. */
        final Map<String, int[]> builds = new LinkedHashMap<String, int[]>();
    }

    final Map<Integer, Guild> guilds = new LinkedHashMap<Integer, Guild>();
    /** Each member's guild by uid. */
    final Map<Integer, Guild> byMember = new LinkedHashMap<Integer, Guild>();
    private int nextId = 1;
    private final JSONObject seed;
    /** The guild fight's phases, a day each from its first day (new before it). */
    private static final String[] PHASES = {"enroll", "endEnroll", "heats", "finals", "end"};
    /** The guild fight's first day: the first midnight of the seed's gFight window (AllSeed, as scheduled). */
    int fightStart;
    /** The opening of the gFight window the fight is held in; the next window holds a new fight. */
    private int fightWindow;
    /** The guild fight's guilds by id, with when each enrolled. */
    final Map<Integer, Integer> fightGuilds = new LinkedHashMap<Integer, Integer>();
    /** The fight's guilds dismissed after it was fought, by id. */
    final Map<Integer, Guild> dismissed = new LinkedHashMap<Integer, Guild>();
    /** Fought once the enrolment closes: the heats' matches and the finals' rounds of the heats' winners. */
    JSONArray heats;
    JSONArray finals;
    /** The guild matches (gFightGetGReport) and the member matches' battles (gFightGetUReport) by report id. */
    final Map<Integer, JSONObject> gReports = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> uReports = new LinkedHashMap<Integer, JSONObject>();

    public GuildRequests() {
        JSONObject read;
        try {
            File file = new File(System.getProperty(GameServer.ASSETS_PROPERTY, "src/main/assets"), "seeds/guild.json");
            read = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            read = new JSONObject();
        }
        seed = read;
    }

    @Override
    public JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
        throws JSONException {
        if (!"villagecp".equals(m) || !"guild".equals(a)) {
            return null;
        }
        if (player == null) {
            return GameServer.error("no such player");
        }
        Guild mine = byMember.get(player.uid);
        int rank = mine == null ? -1 : mine.members.get(player.uid).optInt("pos");
        Account other = server.byUid.get(p.optInt("uId2", -1));
        JSONObject target = mine == null || other == null ? null : mine.members.get(other.uid);
        switch (op) {
            case "getGuild":
                return myGuild(server, mine, rank);
            case "getGuilds": {
                List<Guild> all = new ArrayList<Guild>(guilds.values());
                all.sort((x, y) -> y.level != x.level ? y.level - x.level : x.id - y.id);
                int page = Math.max(0, p.optInt("page"));
                JSONArray rows = new JSONArray();
                for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
                    rows.put(summary(server, all.get(i)).put("rank", i + 1));
                }
                return GameServer.ok().put("guilds", rows).put("guildPage", page)
                    .put("guildPageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            }
            case "getGuildOther": {
                Guild guild = guilds.get(p.optInt("gId"));
                if (guild == null) {
                    return refused("no such guild");
                }
                return GameServer.ok().put("otherGuild", full(server, guild));
            }
            case "create": {
                String name = p.optString("gName").trim();
                int cost = seed.optInt("createMoney");
                if (mine != null) {
                    return refused("already in a guild");
                }
                for (Guild guild : guilds.values()) {
                    if (guild.name.equals(name)) {
                        return refused("the guild name is taken");
                    }
                }
                if (player.user.optInt("level") < seed.optInt("reqLv") || player.user.optInt("money") < cost) {
                    return refused("the level or money is too low");
                }
                player.user.put("money", player.user.optInt("money") - cost);
                Guild guild = new Guild();
                guild.id = nextId++;
                guild.name = name;
                guild.leader = player.uid;
                guild.created = GameServer.now();
                guilds.put(guild.id, guild);
                enter(guild, player, 2);
                // The price is taken here: the answer's user carries the coins left.
                return myGuild(server, guild, 2).put("user", player.user);
            }
            case "join": {
                Guild guild = guilds.get(p.optInt("gId"));
                if (mine != null || guild == null) {
                    return refused(mine != null ? "already in a guild" : "no such guild");
                }
                if (!guild.applies.add(player.uid)) {
                    return refused("already applied");
                }
                return GameServer.ok();
            }
            case "getJoinApplys":
                return rank < 1 ? refused("no rank to do that") : GameServer.ok().put("myGuildJoinApplys", applies(server, mine));
            case "agreeJoin":
            case "refuseJoin": {
                if (rank < 1 || other == null || !mine.applies.remove(other.uid)) {
                    return refused(rank < 1 ? "no rank to do that" : "no such application");
                }
                JSONObject answer = GameServer.ok().put("delJoinApply", other.uid);
                if (op.equals("refuseJoin")) {
                    return answer;
                }
                if (byMember.containsKey(other.uid) || mine.members.size() >= MEMBER_MAX) {
                    return refused("the player cannot join");
                }
                for (Guild guild : guilds.values()) {
                    guild.applies.remove(other.uid);
                }
                return answer.put("newGuildMem", member(enter(mine, other, 0), other)).put("myGuild", summary(server, mine));
            }
            case "quit":
                if (mine == null || rank == 2) {
                    return refused(mine == null ? "not in a guild" : "the leader dismisses the guild");
                }
                mine.members.remove(player.uid);
                byMember.remove(player.uid);
                return GameServer.ok();
            case "dismiss":
                if (rank != 2) {
                    return refused("no rank to do that");
                }
                for (int uid : mine.members.keySet()) {
                    byMember.remove(uid);
                }
                guilds.remove(mine.id);
                if (heats == null) {
                    fightGuilds.remove(mine.id);
                } else {
                    // Fought already: the bracket still names it.
                    dismissed.put(mine.id, mine);
                }
                return GameServer.ok();
            case "upMem":
            case "downMem":
            case "transCDR":
            case "rmMem": {
                // The leader names deputies and hands on the lead; a rank removes those below it.
                boolean allowed = target != null && (op.equals("rmMem") ? rank > target.optInt("pos")
                    : rank == 2 && target.optInt("pos") == (op.equals("downMem") ? 1 : op.equals("upMem") ? 0 : target.optInt("pos"))
                        && other.uid != player.uid);
                if (!allowed) {
                    return refused("no rank to do that");
                }
                if (op.equals("rmMem")) {
                    mine.members.remove(other.uid);
                    byMember.remove(other.uid);
                    return myGuild(server, mine, rank).put("delGuildMem", other.uid);
                }
                target.put("pos", op.equals("upMem") ? 1 : op.equals("downMem") ? 0 : 2);
                if (op.equals("transCDR")) {
                    mine.members.get(player.uid).put("pos", 1);
                    mine.leader = other.uid;
                }
                return myGuild(server, mine, rank);
            }
            case "actDinnerGetInfo":
                return mine == null ? refused("not in a guild") : GameServer.ok().put("guildDinner", dinner(mine));
            case "actDinnerCreate":
            case "actDinnerEat": {
                // The host pays the dinner (FB) and both host and guests get mana and reputation.
                JSONObject rules = seed.optJSONObject("dinner");
                boolean create = op.equals("actDinnerCreate");
                boolean running = mine != null && mine.dinnerEnd > GameServer.now();
                if (mine == null || rules == null || create == running
                    || !create && (p.optInt("uId2") != mine.dinnerHost || mine.guests.contains(player.uid))) {
                    return refused(create ? "a dinner is running" : "no such dinner");
                }
                if (create && player.user.optInt("FBMoney") < rules.optInt("FB")) {
                    return refused("not enough FB");
                }
                if (create) {
                    player.user.put("FBMoney", player.user.optInt("FBMoney") - rules.optInt("FB"));
                    mine.dinnerHost = player.uid;
                    mine.dinnerEnd = GameServer.now() + rules.optInt("lastTime");
                    mine.guests.clear();
                }
                mine.guests.add(player.uid);
                int mana = rules.optInt(create ? "manaA" : "manaB");
                int rep = rules.optInt(create ? "repA" : "repB");
                player.user.put("mana", player.user.optInt("mana") + mana).put("reputation", player.user.optInt("reputation") + rep);
                return GameServer.ok().put("guildDinner", dinner(mine))
                    .put("guildDinnerReward", new JSONObject().put("manaDelta", mana).put("repDelta", rep)).put("user", player.user);
            }
            case "actPetGetInfo":
            case "actPetSetPet": {
                if (mine == null) {
                    return refused("not in a guild");
                }
                int[] slots = mine.petSlots.computeIfAbsent(player.uid, uid -> new int[PET_MAX]);
                if (op.equals("actPetSetPet")) {
                    int pos = p.optInt("pos", -1);
                    int pet = p.optInt("mypId");
                    if (pos < 0 || pos >= slots.length || pet != 0 && PetRequests.pet(player, pet) == null) {
                        return refused("no such slot or pet");
                    }
                    for (int i = 0; i < slots.length; i++) {
                        // A pet stands in one slot at a time.
                        slots[i] = slots[i] == pet ? 0 : slots[i];
                    }
                    slots[pos] = pet;
                }
                JSONArray pets = new JSONArray();
                for (int slot : slots) {
                    pets.put(slot);
                }
                return GameServer.ok().put("myGuildPet", new JSONObject().put("gId", mine.id).put("uId", player.uid)
                    .put("pets", pets)).put("mypets", player.pets);
            }
            case "actShopGetInfo":
            case "actShopRefresh":
            case "actShopBuy": {
                // The offer is three of the seed's items, turned by one at each paid refresh; a
                // purchase costs the member's guild points (its exp) and gives the item.
                JSONObject rules = seed.optJSONObject("shop");
                if (mine == null || rules == null) {
                    return refused("not in a guild");
                }
                JSONObject self = mine.members.get(player.uid);
                List<String> had = mine.shopHad.computeIfAbsent(player.uid, uid -> new ArrayList<String>());
                if (op.equals("actShopRefresh")) {
                    if (player.user.optInt("money") < rules.optInt("FB")) {
                        return refused("not enough money");
                    }
                    player.user.put("money", player.user.optInt("money") - rules.optInt("FB"));
                    mine.shopTurn.merge(player.uid, 1, Integer::sum);
                    had.clear();
                }
                List<String> offer = offer(rules.optJSONArray("items"), mine.shopTurn.getOrDefault(player.uid, 0));
                int plain = offer.size();
                offer.addAll(offer(rules.optJSONArray("espItems"), 0));
                if (op.equals("actShopBuy")) {
                    String item = p.optString("item");
                    String bought = null;
                    for (String entry : offer) {
                        bought = bought == null && entry.startsWith(item + ",") && !had.contains(entry) ? entry : bought;
                    }
                    int price = bought == null ? 0 : Integer.parseInt(bought.substring(bought.indexOf(',') + 1));
                    if (bought == null || self.optInt("exp") < price) {
                        return refused(bought == null ? "no such item" : "not enough guild points");
                    }
                    self.put("exp", self.optInt("exp") - price);
                    String type = item.substring(0, item.indexOf(':'));
                    player.user.put(type, player.user.optInt(type) + Integer.parseInt(item.substring(item.indexOf(':') + 1)));
                    had.add(bought);
                }
                return GameServer.ok().put("myGuildShop", new JSONObject().put("exp1", self.optInt("exp"))
                    .put("items", String.join("|", offer.subList(0, plain)))
                    .put("espItems", String.join("|", offer.subList(plain, offer.size())))
                    .put("itemsHad", String.join("|", had)).put("espItemsHad", ""))
                    .put("user", player.user);
            }
            case "build": {
                // A rank pays the building's coins (useFB 0); a member gives useFB FB. Each build adds
                // one point; a full bar raises the level, but no building passes the hall's level.
                JSONObject rules = seed.optJSONObject("build");
                String type = p.optString("bType");
                int useFb = p.optInt("useFB");
                if (mine == null || rules == null || !java.util.Arrays.asList(BUILDINGS).contains(type)) {
                    return refused("no such building");
                }
                int[] build = type.equals("E") ? new int[] {mine.level, mine.exp} : mine.builds.computeIfAbsent(type, t -> new int[] {1, 0});
                int cost = useFb > 0 ? useFb : rules.optInt("buildMoney") * build[0];
                String pay = useFb > 0 ? "FBMoney" : "money";
                if (useFb <= 0 && rank < 1) {
                    return refused("no rank to do that");
                }
                if (player.user.optInt(pay) < cost) {
                    return refused(useFb > 0 ? "not enough FB" : "not enough money");
                }
                if (build[0] >= mine.level && build[1] + 1 >= rules.optInt("expMax") * build[0] && !type.equals("E")) {
                    return refused("the hall's level first");
                }
                player.user.put(pay, player.user.optInt(pay) - cost);
                build[1]++;
                if (build[1] >= rules.optInt("expMax") * build[0]) {
                    build[0]++;
                    build[1] = 0;
                }
                if (type.equals("E")) {
                    mine.level = build[0];
                    mine.exp = build[1];
                }
                return myGuild(server, mine, rank).put("user", player.user);
            }
            case "gFightGetInfo":
                return GameServer.ok().put("guildFight", fight(server, mine));
            case "gFightGetGReport":
            case "gFightGetUReport": {
                fight(server, mine);
                JSONObject report = (op.equals("gFightGetGReport") ? gReports : uReports).get(p.optInt("rId"));
                return report == null ? refused("no such report")
                    : GameServer.ok().put(op.equals("gFightGetGReport") ? "gReport" : "report", report);
            }
            case "gFightGetGEnrolled": {
                JSONArray rows = new JSONArray();
                for (Map.Entry<Integer, Integer> entry : fightGuilds.entrySet()) {
                    Guild guild = guilds.containsKey(entry.getKey()) ? guilds.get(entry.getKey()) : dismissed.get(entry.getKey());
                    rows.put(new JSONObject().put("gId", guild.id).put("jTime", entry.getValue()).put("gName", guild.name)
                        .put("uCount", guild.members.size()).put("gLv", guild.level));
                }
                return GameServer.ok().put("gfGuilds", rows);
            }
            case "gFightGEnroll":
            case "gFightUEnroll": {
                // The leader enrols the guild (with its members) while enrolment is open, or takes it back.
                boolean enroll = op.equals("gFightGEnroll");
                if (rank != 2 || !fightState().equals("enroll") || enroll == fightGuilds.containsKey(mine.id)) {
                    return refused(rank != 2 ? "no rank to do that" : "the enrolment is closed or already done");
                }
                if (enroll) {
                    fightGuilds.put(mine.id, GameServer.now());
                } else {
                    fightGuilds.remove(mine.id);
                }
                return GameServer.ok().put("guildFight", fight(server, mine));
            }
            case "gFightDebugStartEnroll":
            case "gFightDebugEndEnroll":
            case "gFightDebugStartHeats":
                // The fight's own phase controls move its first day so that today is the phase asked for.
                fightState();
                fightStart = GameServer.now() - (op.equals("gFightDebugStartEnroll") ? 0 : op.equals("gFightDebugEndEnroll") ? 1 : 2) * 86400;
                if (op.equals("gFightDebugStartEnroll")) {
                    heats = null;
                    fightGuilds.keySet().removeAll(dismissed.keySet());
                    dismissed.clear();
                }
                return GameServer.ok().put("guildFight", fight(server, mine));
            case "updateInfo":
                if (rank < 1) {
                    return refused("no rank to do that");
                }
                mine.notice = p.optString("notice");
                return myGuild(server, mine, rank);
            default:
                return null;
        }
    }

    /** A request the rules refuse: a positive code, whose message the game shows. */
    private static JSONObject refused(String message) throws JSONException {
        return GameServer.ok().put("code", 1).put("message", message);
    }

    private JSONObject enter(Guild guild, Account account, int pos) throws JSONException {
        JSONObject member = new JSONObject().put("gId", guild.id).put("uId", account.uid).put("pos", pos)
            .put("jTime", GameServer.now()).put("exp", 0);
        guild.members.put(account.uid, member);
        byMember.put(account.uid, guild);
        return member;
    }

    /** The member as the guild lists it, with the player's current name, level and avatar. */
    private static JSONObject member(JSONObject member, Account account) throws JSONException {
        return new JSONObject(member.toString()).put("uName", account.user.optString("uName"))
            .put("uLv", account.user.optInt("level")).put("uAvatar", account.user.optString("uAvatar"))
            .put("lastActivity", account.user.optInt("lastLogin"));
    }

    private JSONObject myGuild(GameServer server, Guild guild, int rank) throws JSONException {
        if (guild == null) {
            return GameServer.ok().put("myGuild", new JSONObject().put("gId", 0));
        }
        JSONObject answer = GameServer.ok().put("myGuild", full(server, guild));
        return rank >= 1 ? answer.put("myGuildJoinApplys", applies(server, guild)) : answer;
    }

    private JSONObject summary(GameServer server, Guild guild) throws JSONException {
        Account leader = server.byUid.get(guild.leader);
        return new JSONObject().put("gId", guild.id).put("gName", guild.name).put("gLv", guild.level)
            .put("uId", guild.leader).put("uName", leader.user.optString("uName")).put("exp", guild.exp)
            .put("memCount", guild.members.size()).put("memMax", MEMBER_MAX).put("cTime", guild.created);
    }

    /** The guild with its notice, hall and members. */
    private JSONObject full(GameServer server, Guild guild) throws JSONException {
        JSONArray members = new JSONArray();
        for (Map.Entry<Integer, JSONObject> entry : guild.members.entrySet()) {
            members.put(member(entry.getValue(), server.byUid.get(entry.getKey())).put("buildFB", seed.optJSONObject("build") == null ? 0 : seed.optJSONObject("build").optInt("buildFB")));
        }
        JSONObject builds = new JSONObject();
        for (String type : BUILDINGS) {
            // The hall (E) is at the guild's level; the others start at 1.
            int[] build = type.equals("E") ? new int[] {guild.level, guild.exp} : guild.builds.getOrDefault(type, new int[] {1, 0});
            JSONObject rules = seed.optJSONObject("build");
            builds.put(type, new JSONObject().put("bType", type).put("bName", type).put("lv", build[0])
                .put("exp", build[1]).put("memMax", MEMBER_MAX).put("petMax", PET_MAX)
                .put("expMax", rules == null ? 0 : rules.optInt("expMax") * build[0])
                .put("buildMoney", rules == null ? 0 : rules.optInt("buildMoney") * build[0]));
        }
        for (String[] tab : TABS) {
            builds.put(tab[0], builds.getJSONObject(tab[1]));
        }
        return summary(server, guild).put("notice", guild.notice).put("desc", "")
            .put("builds", builds).put("mems", members);
    }

    /** The guild fight's phase by the clock. */
    private String fightState() throws JSONException {
        // The window the clock is in (QuestRequests.scheduled): a new one starts a new fight.
        String window = QuestRequests.scheduled("AllSeed").optString("gFight");
        if (Integer.parseInt(window.substring(0, window.indexOf('|'))) != fightWindow) {
            fightWindow = Integer.parseInt(window.substring(0, window.indexOf('|')));
            fightStart = (fightWindow + 86399) / 86400 * 86400;
            heats = null;
            fightGuilds.clear();
            dismissed.clear();
        }
        int day = Math.floorDiv(GameServer.now() - fightStart, 86400);
        return day < 0 ? "new" : PHASES[Math.min(day, PHASES.length - 1)];
    }

    /**
     * The guild fight as the player's guild sees it; users are its members when it is enrolled. The
     * heats are listed once the enrolment has closed, the finals' rounds from the heats on: all but
     * the last one fought in the heats, all of them from the finals.
     */
    private JSONObject fight(GameServer server, Guild mine) throws JSONException {
        boolean enrolled = mine != null && fightGuilds.containsKey(mine.id);
        StringBuilder users = new StringBuilder();
        for (int uid : enrolled ? mine.members.keySet() : new LinkedHashSet<Integer>()) {
            users.append(users.length() > 0 ? "," : "").append(uid);
        }
        String state = fightState();
        int phase = java.util.Arrays.asList(PHASES).indexOf(state);
        if (phase >= 1) {
            fightOut(server);
        }
        JSONArray rounds = new JSONArray();
        for (int i = 0; phase >= 2 && i < finals.length(); i++) {
            JSONObject round = new JSONObject(finals.getJSONObject(i).toString());
            if (phase == 2 && i == finals.length() - 1) {
                // The last round is still to be fought.
                JSONArray reports = round.getJSONArray("reports");
                for (int j = 0; j < reports.length(); j++) {
                    reports.getJSONObject(j).put("rId", 0).put("win", 0);
                }
                round.put("done", false);
            }
            rounds.put(round);
        }
        return new JSONObject().put("heats", new JSONObject().put("steps", phase >= 1 ? heats : new JSONArray()))
            .put("finals", rounds).put("Id", 1).put("state", state).put("enrollTime", fightStart)
            .put("endEnrollTime", fightStart + 86400).put("heatsTime", fightStart + 2 * 86400).put("gEnrolled", enrolled)
            .put("uEnrolled", enrolled).put("alive", enrolled ? 1 : 0).put("users", users.toString());
    }

    /**
     * Fights the guild fight out once, when the enrolment has closed: the heats pair the enrolled
     * guilds in the order they enrolled, and each finals round pairs the last one's winners.
     */
    private void fightOut(GameServer server) throws JSONException {
        if (heats != null) {
            return;
        }
        heats = new JSONArray();
        finals = new JSONArray();
        gReports.clear();
        uReports.clear();
        List<Integer> next = new ArrayList<Integer>(fightGuilds.keySet());
        for (int rd = 0; rd == 0 || next.size() > 1; rd++) {
            JSONArray reports = rd == 0 ? heats : new JSONArray();
            List<Integer> won = new ArrayList<Integer>();
            for (int i = 0; i < next.size(); i += 2) {
                JSONObject match = match(server, guilds.get(next.get(i)), i + 1 < next.size() ? guilds.get(next.get(i + 1)) : null);
                reports.put(match);
                won.add(match.getInt(match.getInt("win") > 0 ? "gId1" : "gId2"));
            }
            if (rd > 0) {
                finals.put(new JSONObject().put("rd", rd).put("done", true).put("reports", reports));
            }
            next = won;
        }
    }

    /**
     * One guild match: the members meet in joining order, a member without an opponent winning; the
     * guild with more wins takes it (win 1 the first, -1 the second), the first on a tie. A guild
     * without an opponent goes through with no report.
     */
    private JSONObject match(GameServer server, Guild one, Guild two) throws JSONException {
        JSONObject match = new JSONObject().put("gId1", one.id).put("gName1", one.name).put("gId2", two == null ? 0 : two.id)
            .put("gName2", two == null ? "" : two.name).put("rId", 0).put("win", 1);
        if (two == null) {
            return match;
        }
        int id = gReports.size() + 1;
        List<Integer> left = new ArrayList<Integer>(one.members.keySet());
        List<Integer> right = new ArrayList<Integer>(two.members.keySet());
        int score = left.size() - right.size();
        JSONArray steps = new JSONArray();
        for (int i = 0; i < Math.min(left.size(), right.size()); i++) {
            Account a = server.byUid.get(left.get(i));
            Account b = server.byUid.get(right.get(i));
            JSONObject battle = FightRequests.fight(side(a), FightRequests.team(a), side(b), FightRequests.team(b));
            boolean win = battle.getJSONObject("Result").getBoolean("Win");
            score += win ? 1 : -1;
            uReports.put(id * 100 + i + 1, battle);
            steps.put(new JSONObject().put("uId1", a.uid).put("uName1", a.user.optString("uName")).put("uId2", b.uid)
                .put("uName2", b.user.optString("uName")).put("rId", id * 100 + i + 1).put("win", win ? 1 : -1));
        }
        match.put("rId", id).put("win", score >= 0 ? 1 : -1);
        gReports.put(id, new JSONObject(match.toString()).put("Id", id).put("steps", steps));
        return match;
    }

    /** A member as a battle report names its side. */
    private static JSONObject side(Account account) throws JSONException {
        return new JSONObject().put("uId", account.uid).put("uLv", account.user.optInt("level"))
            .put("uName", account.user.optString("uName")).put("uAvatar", account.user.optString("uAvatar"));
    }

    /** Up to three of the items, starting at turn (wrapping round); all of them when fewer. */
    private static List<String> offer(JSONArray items, int turn) {
        List<String> offer = new ArrayList<String>();
        for (int i = 0; items != null && i < Math.min(3, items.length()); i++) {
            offer.add(items.optString((turn + i) % items.length()));
        }
        return offer;
    }

    private static JSONObject dinner(Guild guild) throws JSONException {
        StringBuilder uids = new StringBuilder();
        for (int uid : guild.guests) {
            uids.append(uids.length() > 0 ? "," : "").append(uid);
        }
        return new JSONObject().put("uId", guild.dinnerHost).put("gId", guild.id).put("uIds", uids.toString())
            .put("eTime", guild.dinnerEnd);
    }

    private static JSONArray applies(GameServer server, Guild guild) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int uid : guild.applies) {
            JSONObject user = server.byUid.get(uid).user;
            rows.put(new JSONObject().put("gId", guild.id).put("uId", uid).put("uLv", user.optInt("level"))
                .put("uName", user.optString("uName")).put("uAvatar", user.optString("uAvatar"))
                .put("lastActivity", user.optInt("lastLogin")).put("cTime", GameServer.now()));
        }
        return rows;
    }
}
