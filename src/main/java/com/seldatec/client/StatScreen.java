/*
 * A client-side tabbed screen that shows and drives the local player's progression: a stat radar
 * chart and point buttons, the evolution ladder and trial, abilities and weapon arts, quests, item
 * recipes, realm gates and paths, plus info and operator actions. The current tab and each tab's
 * selection and page live in static fields, so they survive closing and reopening the screen.
 * Every click updates that state and calls rebuildWidgets, which reruns init to lay out the
 * buttons for the current tab. extractRenderState then paints the panel and widgets and hands off
 * to one draw method per tab, all reading the local player's attachments. Actions leave either as
 * server commands through send and run, or as ClientNetwork messages; feedback stores a timed
 * result line that the Gates and Evolve tabs show.
 */
package com.seldatec.client;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.ability.AbilityLevels;
import com.seldatec.ability.AbilityType;
import com.seldatec.ability.WeaponArt;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.gear.WeaponClass;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.quest.ProgressionGuide;
import com.seldatec.quest.Quest;
import com.seldatec.quest.QuestAttachments;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmCosts;
import com.seldatec.realm.RealmKeys;
import com.seldatec.realm.RealmManager;
import com.seldatec.realm.RealmRoute;
import com.seldatec.stats.StatManager;
import com.seldatec.stats.StatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The screen itself holds only layout positions and a tick counter. Everything that must persist
 * between openings is static, so two open instances would share one tab and one selection.
 */
public class StatScreen extends Screen {

    /**
     * Corners of the radar chart, in drawing order. corner() places index 0 straight up and steps
     * clockwise, so Power sits at the top and Spirit Power just left of it.
     */
    private static final StatType[] CORNERS = {StatType.POWER, StatType.AGILITY, StatType.FOCUS,
        StatType.RESILIENCE, StatType.RECOVERY, StatType.VITALITY, StatType.SPIRIT_POWER};
    /**
     * Seven corners, so neighbouring spokes are 360/7, about 51.4 degrees, apart.
     */
    private static final int N = CORNERS.length;

    /**
     * The outer ring stands for at least this many points, so low stats don't fill the chart. With
     * every stat at 5, each vertex sits at 70 * 5 / 20 = 17.5 pixels from the centre.
     */
    private static final double MIN_SCALE = 20.0;
    /**
     * Pixel radius of the outer ring. Stat labels are placed 12 pixels beyond it.
     */
    private static final int CHART_RADIUS = 70;
    /**
     * Colours here and below are ARGB ints passed straight to fill and text.
     */
    private static final int GRID = 0x66B8A070;
    private static final int SPOKE = 0x44B8A070;
    private static final int TEXT = 0xFFD8D0C0;
    private static final int DIM_TEXT = 0xFF8A8478;
    private static final int LOCKED = 0xFF6A6A66;
    private static final int GREEN = 0xFFA8C8A0;

    /**
     * Labels are indexed by the T_ constants below. Admin must stay last, because init hides it
     * from non-operators by dropping the final entry.
     */
    private static final String[] TABS = {"Stats", "Evolve", "Skills", "Quests", "Items",
                                          "Gates", "Info", "Admin"};
    /**
     * Tab indices into TABS. The switch in init and the branches in extractRenderState both key on
     * these.
     */
    private static final int T_STATS = 0, T_EVOLVE = 1, T_SKILLS = 2, T_QUESTS = 3, T_ITEMS = 4,
                             T_GATES = 5, T_INFO = 6, T_ADMIN = 7;

    /**
     * Only decides whether the Admin tab is offered. False when no player is loaded.
     */
    private static boolean isAdmin() {
        var mc = Minecraft.getInstance();
        return mc.player != null && mc.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
    /**
     * Index into either racePaths() or gateRoutes(), depending on pathMode. Every mode switch
     * resets it to 0, and initGates clamps it into range.
     */
    private static int gateSel = 0; // selected route (GATES tab)
    private static boolean pathMode = false; // GATES tab: routes vs paths
    private static boolean homeMode = false; // GATES tab: the ways back to the mortal world

    /** Shows a result message and refreshes the stat screen if it is open. */
    public static void feedback(String text, boolean good) {
        // A null message becomes empty, so the isEmpty checks in drawGates and drawEvolve hide it
        // rather than fail.
        feedbackText = text == null ? "" : text;
        feedbackGood = good;
        // Start of the nine-second window in which drawGates and drawEvolve show the message.
        feedbackAt = System.currentTimeMillis();
        // Rebuilding lets the buttons, for example the Evolve buttons, pick up the changed state
        // straight away instead of on the next once-a-second refresh.
        if (Minecraft.getInstance().gui.screen() instanceof StatScreen s) s.rebuildWidgets();
    }
    /**
     * Each row is 16 pixels tall, so nine rows fill panelTop+38 to +182. The page arrows sit just
     * below.
     */
    private static final int ROWS = 9;       // quest / item rows per page
    private static int tab = T_STATS;
    /**
     * initQuests resets any out-of-range value to 0. The index counts into the whole ordered list,
     * not into the current page.
     */
    private static int questSel = -1;        // out of range = first quest in the list
    private static int itemSel = 0;
    private static int questPage = 0;
    private static int itemPage = 0;
    /**
     * lastCommand and lastCommandAt let run drop a repeat of the same command.
     */
    private static String lastCommand = "", feedbackText = "";
    private static boolean feedbackGood;
    private static long lastCommandAt = 0, feedbackAt = 0;

    private record Act(String label, String command, boolean close) {
        Act(String label, String command) { this(label, command, false); }
    }

    /**
     * Builds the grid for the Info and Admin tabs only. Every other tab gets an empty list, and
     * init never calls this for them. The particle label is read fresh on each call, so a rebuild
     * shows the new setting.
     */
    private List<Act> actions() {
        List<Act> a = new ArrayList<>();
        switch (tab) {
            case T_INFO -> {
                a.add(new Act("Spirit beast partner", "partner"));
                a.add(new Act("Artifacts and utility (B)", "artifacts", true));
                a.add(new Act("Open guidebook", "guide", true));
                a.add(new Act("Realm info and route", "realm"));
                a.add(new Act("Race info", "race"));
                a.add(new Act("Race tiers", "race tiers"));
                a.add(new Act("Path info", "path"));
                a.add(new Act("Energy", "energy"));
                a.add(new Act("Particles: " + particleLabel(), "@particles"));
            }
            case T_ADMIN -> {
                a.add(new Act("Fill energy", "energy fill"));
                a.add(new Act("Clear cooldowns", "ability reset"));
                a.add(new Act("+10 stat points", "stats points add 10"));
                a.add(new Act("Promote tier", "race promote"));
                a.add(new Act("Demote tier", "race demote"));
                a.add(new Act("Add boss kill (rank 5)", "evolution kills boss 5 1"));
                a.add(new Act("Clear evolution kills", "evolution kills reset"));
                a.add(new Act("Return from realm", "realm return"));
                a.add(new Act("Go to Reikai", "realm go spirit"));
                a.add(new Act("Go to Makai", "realm go demon"));
                a.add(new Act("Reset quests", "quests reset"));
                a.add(new Act("List structures", "yyhstructure list"));
            }
            default -> { }
        }
        return a;
    }

    /**
     * Recomputed in init on every rebuild or resize. The panel is 380 pixels wide, so width / 2 -
     * 190 centres it horizontally. The chart centre sits 95 pixels in and 115 pixels down.
     */
    private int panelLeft, panelTop, chartX, chartY;
    /**
     * Counts ticks only while the Evolve tab is open. tick uses it to rebuild about once a second.
     */
    private int ticks;
    private static final int BAD = 0xFFD08078;
    private static final int BOOSTED = 0xFFE8B860;

    public StatScreen() {
        super(Component.literal("Stats"));
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Every other position in the screen is an offset from these four values, so moving the
        // panel only needs these lines changed.
        panelLeft = width / 2 - 190;
        panelTop = height / 2 - 105;
        chartX = panelLeft + 95;
        chartY = panelTop + 115;

        boolean admin = isAdmin();
        // A stored Admin tab falls back to Stats once the player is no longer an operator, because
        // the Admin tab button won't be built.
        if (tab == T_ADMIN && !admin) tab = T_STATS;

        // Tab strip (Admin tab only exists for operators)
        int n = admin ? TABS.length : TABS.length - 1;
        // The strip spans 372 pixels. With the Admin tab, 8 tabs give 46 pixels each; without it,
        // 7 give 53. Each button is 2 pixels narrower to leave a gap.
        int tw = 372 / n;
        for (int i = 0; i < n; i++) {
            int idx = i;
            // The active tab is marked with a "> " prefix. Clicking stores the index and rebuilds,
            // so init runs again for the new tab.
            addRenderableWidget(Gui.button(panelLeft + 4 + i * tw, panelTop + 214,
                tw - 2, 16, (i == tab ? "> " : "") + TABS[i], b -> {
                    tab = idx;
                    rebuildWidgets();
                }));
        }

        switch (tab) {
            case T_STATS -> {
                // Humans get no stat buttons. return is used because the switch is the last step
                // of init.
                if (humanPlayer()) return;
                int left = panelLeft + 250;
                int y = panelTop + 38;
                for (StatType st : StatType.values()) {
                    String id = st.getId();
                    // Rows step 20 pixels from panelTop+38, the same spacing drawList uses for its
                    // rows, so each "+" and "+5" pair lines up with its stat. spend bypasses run,
                    // so quick repeated clicks each send.
                    addRenderableWidget(Gui.button(left + 84, y - 2, 16, 14, "+", b -> spend(id, 1)));
                    addRenderableWidget(Gui.button(left + 102, y - 2, 22, 14, "+5", b -> spend(id, 5)));
                    y += 20;
                }
            }
            case T_EVOLVE -> initEvolve();
            case T_SKILLS -> {
                Player p = Minecraft.getInstance().player;
                if (p == null || humanPlayer()) return;
                int y = panelTop + 38;
                // y advances for every ability, locked ones included, matching the 17-pixel rows
                // in drawSkills. The training buttons appear only on rows whose minimum tier the
                // player has reached.
                for (AbilityType a : AbilityType.forPlayer(ModAttachments.get(p), PathManager.of(p))) {
                    if (ModAttachments.getTier(p) >= a.getMinTier()) {
                        int slot = a.getSlot();
                        addRenderableWidget(Gui.button(panelLeft + 298, y - 3, 22, 14,
                            "1x", b -> run("ability train " + slot)));
                        addRenderableWidget(Gui.button(panelLeft + 322, y - 3, 24, 14,
                            "10x", b -> run("ability train " + slot + " 10")));
                        addRenderableWidget(Gui.button(panelLeft + 348, y - 3, 24, 14,
                            "All", b -> run("ability train " + slot + " all")));
                    }
                    y += 17;
                }
            }
            case T_QUESTS -> initQuests();
            case T_ITEMS -> initItems();
            case T_GATES -> initGates();
            // The Info and Admin tabs lay out their actions in two columns 184 pixels apart, in
            // rows of 24. The fourth action, index 3, lands in column 1, row 1.
            default -> {
                List<Act> acts = actions();
                for (int i = 0; i < acts.size(); i++) {
                    Act act = acts.get(i);
                    int col = i % 2, row = i / 2;
                    addRenderableWidget(Gui.button(panelLeft + 8 + col * 184,
                        panelTop + 40 + row * 24, 176, 20, act.label(), b -> {
                            // The particle toggle is applied locally and never sent. The rebuild
                            // refreshes the button label to the new level.
                            if (act.command().equals("@particles")) {
                                cycleParticles();
                                rebuildWidgets();
                                return;
                            }
                            run(act.command());
                            // The command is sent before the screen closes, so a screen the
                            // command opens can replace this one.
                            if (act.close()) onClose();
                        }));
                }
            }
        }
    }

    /**
     * The switch covers all three particle levels, so each has a label.
     */
    private static String particleLabel() {
        return switch (Minecraft.getInstance().options.particles().get()) {
            case ALL -> "Full";
            case DECREASED -> "Reduced";
            case MINIMAL -> "Minimal";
        };
    }

    /**
     * Steps to the next option by ordinal and wraps from the last back to the first. save() writes
     * the choice to the options file so it survives a restart.
     */
    private static void cycleParticles() {
        var mc = Minecraft.getInstance();
        var values = ParticleStatus.values();
        ParticleStatus next =
            values[(mc.options.particles().get().ordinal() + 1) % values.length];
        mc.options.particles().set(next);
        mc.options.save();
    }

    /**
     * Also true when no player is loaded, so callers treat a missing player like a human and skip
     * race-only content.
     */
    private static boolean humanPlayer() {
        Player p = Minecraft.getInstance().player;
        return p == null || ModAttachments.get(p) == Race.HUMAN;
    }

    /** Sends a command to the server as the local player. */
    private static void send(String command) {
        Minecraft mc = Minecraft.getInstance();
        // Does nothing when no player or connection exists. The command text carries no leading
        // slash.
        if (mc.player != null) mc.player.connection.sendCommand(command);
    }

    /**
     * Sends e.g. "stats add power 5". Whether the points are there is left to the command.
     */
    private void spend(String statId, int amount) {
        send("stats add " + statId + " " + amount);
    }

    /** Same command twice in a moment (key repeat, double click) is swallowed. */
    private void run(String command) {
        // Drops only an identical command within 600 ms. "ability train 1" followed by "ability
        // train 1 10" both go through, while two quick "ability train 1" clicks send once.
        long now = System.currentTimeMillis();
        if (command.equals(lastCommand) && now - lastCommandAt < 600) return;
        lastCommand = command;
        lastCommandAt = now;
        send(command);
    }

    // ---- Gates tab ----

    /** The realm routes available to the player's race. */
    private List<RealmRoute> gateRoutes() {
        Player p = Minecraft.getInstance().player;
        // Empty without a player, so initGates shows no route buttons.
        return p == null ? List.of() : RealmRoute.forRace(ModAttachments.get(p));
    }

    /** The paths that belong to this player's race. */
    private List<Path> racePaths() {
        Player p = Minecraft.getInstance().player;
        List<Path> out = new ArrayList<>();
        // Keeps the paths whose race equals the player's, in Path.values() order. The list is
        // rebuilt on each call, which initGates does once per button.
        if (p != null) for (Path path : Path.values()) if (path.getRace() == ModAttachments.get(p)) out.add(path);
        return out;
    }

    /**
     * Three mode buttons along the top. Each clears gateSel, because an index into routes means
     * nothing in the paths list, and the reverse.
     */
    private void initGates() {
        int x = panelLeft + 8, y = panelTop + 34;
        addRenderableWidget(Gui.button(x, y, 110, 16, ((!pathMode && !homeMode) ? "> " : "") + "Realm gates",
            b -> { pathMode = false; homeMode = false; gateSel = 0; rebuildWidgets(); }));
        addRenderableWidget(Gui.button(x + 114, y, 110, 16, (pathMode ? "> " : "") + "Paths",
            b -> { pathMode = true; homeMode = false; gateSel = 0; rebuildWidgets(); }));
        addRenderableWidget(Gui.button(x + 228, y, 110, 16, (homeMode ? "> " : "") + "Going home",
            b -> { pathMode = false; homeMode = true; gateSel = 0; rebuildWidgets(); }));
        // Home mode is plain text drawn by drawGates, so it needs no selector row.
        if (homeMode) return;
        int shown = pathMode ? racePaths().size() : gateRoutes().size();
        if (shown == 0) return;
        // Clamps the stored selection, because the list can shrink, for example after a race
        // change. The gets below then stay in range.
        gateSel = Math.max(0, Math.min(gateSel, shown - 1));
        // Selector buttons share 364 pixels. Three routes give 121 each, drawn 119 wide, with
        // labels cut to 113.
        int bw = 364 / shown; // buttons span the whole tab
        for (int i = 0; i < shown; i++) {
            int idx = i;
            String label = pathMode ? racePaths().get(i).getDisplayName()
                : gateRoutes().get(i).getName();
            addRenderableWidget(Gui.button(x + i * bw, y + 20, bw - 2, 16,
                fit(font, (i == gateSel ? "> " : "") + label, bw - 8), b -> {
                    gateSel = idx;
                    rebuildWidgets();
                }));
        }
        if (!pathMode) {
            RealmRoute route = gateRoutes().get(gateSel);
            // Keyed routes get their own open / return buttons.
            if (route.getMethod() == RealmRoute.Method.KEY) {
                Player me = Minecraft.getInstance().player;
                // there means standing in any realm, and here means standing in this route's
                // realm. Both are false without a player.
                boolean there = me != null && currentRealmClient(me) != null;
                boolean here = me != null && currentRealmClient(me) == route.getRealm();
                Button go = Gui.button(panelLeft + 254, panelTop + 190, 118, 18,
                    here ? "You are here" : "Open the way",
                    b -> com.seldatec.client.ClientNetwork.send("gate", route.name()));
                // Opening is disabled when the player is already in that realm or holds no key.
                go.active = !here && me != null && RealmKeys.hasKey(me);
                addRenderableWidget(go);
                // Return home only appears inside a realm. It sits 20 pixels above the open
                // button.
                if (there) {
                    Button home = Gui.button(panelLeft + 254, panelTop + 170, 118, 18, "Return home",
                        b -> com.seldatec.client.ClientNetwork.send("gate", "home"));
                    home.active = RealmKeys.hasKey(me);
                    addRenderableWidget(home);
                }
            }
        }
    }

    /** Which realm is my current dimension, if any. */
    private static Realm currentRealmClient(Player p) {
        // Matches the current dimension key against each realm's key. Returns null in the
        // overworld or any dimension no realm claims.
        for (Realm r : Realm.values()) if (r.key().equals(p.level().dimension())) return r;
        return null;
    }

    /**
     * Draws one of three views: the ways home, the selected path, or the selected route with its
     * costs. The route view closes with the timed feedback line. bottom caps where optional lines
     * may start.
     */
    private void drawGates(GuiGraphicsExtractor g, Player player) {
        int x = panelLeft + 8, w = 364;
        int y = panelTop + 78;
        int bottom = panelTop + 206;
        if (homeMode) {
            y = panelTop + 58; // clear room below the GATES/PATHS/HOME row
            // The tick constants are divided by 20 to give the seconds shown in the text.
            int ch = RealmManager.RETURN_TICKS / 20;
            int hw = RealmManager.HOMEWARD_TICKS / 20;
            int keyChan = com.seldatec.realm.RealmKeys.RETURN_CHANNEL_TICKS / 20;
            boolean key = com.seldatec.realm.RealmKeys.home(player) != null;
            g.text(font, "Ways back to the mortal world", x, y, Gui.GOLD, true);
            y += 14;
            // The key paragraph only appears when RealmKeys.home returns a value for this player.
            // Each wrap returns the next free y, and 6 pixels of gap are added.
            if (key) y = wrap(g, "Your key: right-click your "
                + com.seldatec.realm.RealmKeys.keyName(ModAttachments.get(player))
                + " anywhere in a realm (or press Return home on the Realm gates page) and hold still for "
                + keyChan + " seconds. Free.", x, y, w, TEXT, 3) + 6;
            y = wrap(g, "The gate stone: at the centre of the shrine where you arrived. Stand on it, sneak and hold still for "
                + ch + " seconds.", x, y, w, TEXT, 3) + 6;
            y = wrap(g, "Homeward, from anywhere in a realm: sneak and right-click any block with an empty hand, then hold still for "
                + hw + " seconds.", x, y, w, TEXT, 3) + 6;
            wrap(g, "Stepping away breaks any of them, and a blow breaks the key and Homeward. "
                + "You come back to the place you left from.", x, y, w, DIM_TEXT, 2);
            return;
        }
        // Humans have no race paths, so path mode shows a pointer to the Items tab instead of an
        // empty page.
        if (humanPlayer() && pathMode) {
            g.text(font, "Paths belong to a race. Craft a race item first (Items tab).", x, y, DIM_TEXT, true);
            return;
        }
        if (pathMode) {
            List<Path> paths = racePaths();
            if (paths.isEmpty()) return;
            // Clamped again here, since the list is read at draw time and may differ from the one
            // built in init.
            Path p = paths.get(Math.min(gateSel, paths.size() - 1));
            boolean mine = PathManager.of(player) == p;
            g.text(font, p.getDisplayName() + (mine ? "   (your path)" : ""), x, y, Gui.GOLD, true);
            y = wrap(g, p.getDescription(), x, y + 13, w, TEXT, 4) + 4;
            ProgressionGuide.Entry item = null;
            // Finds the guide entry whose use text starts with "Path: " plus this path's name. If
            // several match, the last one in ProgressionGuide.ALL wins.
            for (ProgressionGuide.Entry e : ProgressionGuide.ALL)
                if (e.use().startsWith("Path: " + p.getDisplayName()) ) item = e;
            if (item != null && y < bottom) {
                g.text(font, "Path item: " + item.name(), x, y, GREEN, true);
                y = wrap(g, item.recipe(), x, y + 12, w, DIM_TEXT, 3) + 2;
            }
            // A player who already walks another path sees the sealed warning. Anyone else sees
            // how to take this one.
            if (PathManager.of(player) != null && !mine && y < bottom)
                g.text(font, "Your path is sealed. Only a Lethe Draught frees you.", x, y, BAD, true);
            else if (y < bottom)
                g.text(font, "Right-click the path item to walk it. Permanent until a Lethe Draught.", x, y, DIM_TEXT, true);
            return;
        }
        List<RealmRoute> routes = gateRoutes();
        if (routes.isEmpty()) return;
        RealmRoute r = routes.get(Math.min(gateSel, routes.size() - 1));
        boolean keyed = r.getMethod() == RealmRoute.Method.KEY;
        // Only key routes get a near or far tag.
        String tag = keyed ? (r.isNear(player) ? "   (home realm)" : "   (far realm)") : "";
        g.text(font, r.getName() + "  >  " + r.getRealm().getDisplayName() + tag, x, y, Gui.GOLD, true);
        // Stop above the gate buttons.
        bottom = panelTop + 186;
        y = wrap(g, r.howTo(player), x, y + 13, w, TEXT, 5) + 3;
        if (keyed && y < bottom) {
            com.seldatec.race.Race race = ModAttachments.get(player);
            boolean holds = com.seldatec.realm.RealmKeys.hasKey(player);
            g.text(font, (holds ? "[x] " : "[ ] ") + com.seldatec.realm.RealmKeys.keyName(race)
                + " (your key, kept)" + (holds ? "" : "   carry it or rest it on the Relic Shelf"),
                x, y, holds ? GREEN : BAD, true);
            y += 11;
        }
        // energyCost is a fraction of max energy. A cost of 0.25 with 200 max energy shows "50
        // energy", and a cost of 0 hides the line.
        int energy = (int) Math.round(r.energyCost(player) * EnergyManager.maxEnergy(player));
        if (energy > 0 && y < bottom) {
            boolean has = EnergyAttachments.getEnergy(player) >= energy;
            g.text(font, (has ? "[x] " : "[ ] ") + energy + " energy", x, y, has ? GREEN : BAD, true);
            y += 11;
        }
        // One line per cost, green when the player has enough. For a missing item that has a guide
        // entry, up to two indented recipe lines follow. The loop stops once y reaches bottom.
        for (RealmCosts.Cost c : RealmCosts.costs(player, r)) {
            if (y >= bottom) break;
            int have = RealmCosts.have(player, c);
            boolean ok = have >= c.count();
            g.text(font, (ok ? "[x] " : "[ ] ") + c.count() + "x " + c.label()
                + (c.consume() ? " (used up)" : " (kept)") + "   you have " + have,
                x, y, ok ? GREEN : BAD, true);
            y += 11;
            ProgressionGuide.Entry e = ProgressionGuide.named(c.label());
            if (!ok && e != null && y < bottom)
                y = wrap(g, e.recipe(), x + 14, y, w - 14, DIM_TEXT, 2);
        }
        // The message sits at the bottom left, 240 pixels wide, so it doesn't run under the
        // buttons at panelLeft+254.
        if (!feedbackText.isEmpty()
            && System.currentTimeMillis() - feedbackAt < 9000)
            wrap(g, feedbackText, x, panelTop + 188, 240,
                feedbackGood ? Gui.GOLD : BAD, 2);
    }

    // ---- Quests tab (own family row) ----

    private static String fit(net.minecraft.client.gui.Font font, String s, int w) {
        // Text that fits is returned as is. Otherwise it is cut to w minus the width of "..", and
        // ".." is added, so the result stays within w pixels.
        return font.width(s) <= w ? s : font.plainSubstrByWidth(s, w - font.width("..")) + "..";
    }

    /** The committed order: every open quest first, then locked,
     *  then finished - finished work sinks, never vanishes. */
    private List<Quest> questOrder(Player player) {
        java.util.Set<String> done = QuestAttachments.visibleDone(player);
        List<Quest> open = new ArrayList<>(), locked = new ArrayList<>(), fin = new ArrayList<>();
        for (Quest q : Quest.ALL) {
            if (!q.isFor(player)) continue;
            if (done.contains(q.id)) fin.add(q);
            else if (!QuestManager.open(player, q, done)) locked.add(q);
            else open.add(q);
        }
        open.addAll(locked);
        open.addAll(fin);
        return open;
    }

    private void initQuests() {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        List<Quest> order = questOrder(player);
        java.util.Set<String> done = QuestAttachments.visibleDone(player);
        // A stale or -1 selection falls back to the first quest.
        if (questSel < 0 || questSel >= order.size()) questSel = 0;
        // Rounds the page count up, with at least one page: 20 quests give (20 + 8) / 9 = 3 pages.
        // The stored page is then clamped, since the list may have shrunk.
        int pages = Math.max(1, (order.size() + ROWS - 1) / ROWS);
        questPage = Math.max(0, Math.min(questPage, pages - 1));
        for (int r = 0; r < ROWS; r++) {
            int i = questPage * ROWS + r;
            if (i >= order.size()) break;
            Quest q = order.get(i);
            // "[x]" means finished, "[ ]" locked and "[>]" open, the same test questOrder uses to
            // group them.
            String mark = done.contains(q.id) ? "[x] " : (!QuestManager.open(player, q, done) ? "[ ] " : "[>] ");
            int idx = i;
            addRenderableWidget(Gui.button(panelLeft + 8, panelTop + 38 + r * 16, 150, 15,
                ((idx == questSel ? "> " : "") + fit(font, mark + q.title, 140)),
                b -> { questSel = idx; rebuildWidgets(); }));
        }
        pageButtons(pages, questPage, p -> { questPage = p; rebuildWidgets(); });
        // The town hall button sits between the two page arrows, at x 40 to 126.
        if (!humanPlayer()) {
            addRenderableWidget(Gui.button(panelLeft + 40, panelTop + 38 + ROWS * 16 + 2, 86, 14,
                "Find town hall", b -> ClientNetwork.send("findcity", "")));
        }
    }

    /**
     * Same paging and selection rules as initQuests, applied to the guide entries for the player's
     * race.
     */
    private void initItems() {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        List<ProgressionGuide.Entry> list = ProgressionGuide.orderedFor(ModAttachments.get(player));
        if (itemSel < 0 || itemSel >= list.size()) itemSel = 0;
        int pages = Math.max(1, (list.size() + ROWS - 1) / ROWS);
        itemPage = Math.max(0, Math.min(itemPage, pages - 1));
        for (int r = 0; r < ROWS; r++) {
            int i = itemPage * ROWS + r;
            if (i >= list.size()) break;
            int idx = i;
            addRenderableWidget(Gui.button(panelLeft + 8, panelTop + 38 + r * 16, 150, 15,
                ((idx == itemSel ? "> " : "") + fit(font, list.get(i).name(), 140)),
                b -> { itemSel = idx; rebuildWidgets(); }));
        }
        pageButtons(pages, itemPage, p -> { itemPage = p; rebuildWidgets(); });
    }

    /**
     * Each lambda captures page as it was at build time. Clicking at either end does nothing, and
     * a valid click stores the new page, whose callback rebuilds.
     */
    private void pageButtons(int pages, int page, java.util.function.IntConsumer set) {
        int y = panelTop + 38 + ROWS * 16 + 2;
        addRenderableWidget(Gui.button(panelLeft + 8, y, 30, 14, "<",
            b -> { if (page > 0) set.accept(page - 1); }));
        addRenderableWidget(Gui.button(panelLeft + 128, y, 30, 14, ">",
            b -> { if (page < pages - 1) set.accept(page + 1); }));
    }

    /** Returns the y after the last drawn line. */
    private int wrap(GuiGraphicsExtractor g, String text, int x, int y, int width, int color, int maxLines) {
        int lines = 0;
        for (String para : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String test = line.length() == 0 ? word : line + " " + word;
                if (font.width(test) > width && line.length() > 0) {
                    // lines++ counts before it compares, so with maxLines 2 only the first two
                    // lines are drawn.
                    if (lines++ >= maxLines) return y;
                    g.text(font, line.toString(), x, y, color, true);
                    y += 11;
                    line = new StringBuilder(word);
                } else line = new StringBuilder(test);
            }
            if (lines++ >= maxLines) return y;
            g.text(font, line.toString(), x, y, color, true);
            y += 11;
        }
        return y;
    }

    private void drawQuestDetail(GuiGraphicsExtractor g, Player player) {
        // Uses the same order as initQuests, so questSel picks the quest whose button was
        // highlighted.
        List<Quest> order = questOrder(player);
        if (questSel < 0 || questSel >= order.size()) return;
        Quest q = order.get(questSel);
        boolean human = humanPlayer();
        java.util.Set<String> done = QuestAttachments.visibleDone(player);
        boolean isDone = done.contains(q.id);
        // Derives the lock reasons from the prerequisite and the tier separately, so each can get
        // its own line below.
        Quest pre = q.requires == null ? null : Quest.byId(q.requires);
        boolean preMissing = pre != null && !done.contains(pre.id);
        boolean tierMissing = !q.tierReached(player);
        boolean locked = !isDone && (preMissing || tierMissing);
        int x = panelLeft + 168, w = 202, y = panelTop + 38;
        g.text(font, fit(font, q.title, w), x, y, Gui.GOLD, true);
        y += 12;
        // The done count keeps only ids that Quest.byId still resolves.
        g.text(font, human ? q.chapter
            : q.chapter + "   " + done.stream().filter(id -> Quest.byId(id) != null).count()
                + " done", x, y, DIM_TEXT, true);
        y += 14;

        if (human) {
            y = wrap(g, "Your journey has not begun. Anything you finish now is remembered "
                + "and revealed when you choose a race.", x, y, w, LOCKED, 3) + 4;
        } else {
            String status = isDone ? "Complete" : locked ? "Locked" : "In progress";
            g.text(font, status, x, y, isDone ? GREEN : locked ? LOCKED : TEXT, true);
            // The bar is drawn only for unfinished counter quests with a goal above 1. At 3 of 10
            // with w 202, the fill is 60.6, rounded to 61 pixels.
            if (q.isCounter() && q.goal > 1 && !isDone) { // progress bar + numbers
                String nums = q.progress(player) + " / " + q.goal;
                g.text(font, nums, x + w - font.width(nums), y, TEXT, true);
                int bx = x, by = y + 11;
                g.fill(bx - 1, by - 1, bx + w + 1, by + 7, 0xFF0C0C10);
                g.fill(bx, by, bx + w, by + 6, 0xFF2A2A30);
                g.fill(bx, by, bx + (int) Math.round(w * ((double) q.progress(player) / q.goal)),
                    by + 6, 0xFFB8903A);
                y += 14;
            }
            // Moves past the status line, and past the bar when one was drawn above.
            y += 14;
            if (preMissing) {
                g.text(font, fit(font, "Finish first: " + pre.title, w),
                    x, y, LOCKED, true);
                y += 12;
            }
            if (tierMissing) {
                var race = ModAttachments.get(player);
                g.text(font, fit(font, "Opens at "
                    + (race == Race.HUMAN ? "tier " + q.minTier : race.getTierName(q.minTier)), w),
                    x, y, LOCKED, true);
                y += 12;
            }
        }

        // Up to eight lines of instructions. The reward line starts at the lower of y and
        // panelTop+186, so long instructions can't push it past the panel.
        y = wrap(g, q.how, x, y, w, TEXT, 8);
        y += 4;
        wrap(g, "Reward: " + QuestManager.rewardText(q, player), x,
            Math.min(y, panelTop + 186), w, Gui.GOLD, 2);
    }

    private void drawItemDetail(GuiGraphicsExtractor g, Player player) {
        // Recomputes the same race-ordered list as initItems, so itemSel picks the highlighted
        // entry.
        List<ProgressionGuide.Entry> list = ProgressionGuide.orderedFor(ModAttachments.get(player));
        if (itemSel < 0 || itemSel >= list.size()) return;
        ProgressionGuide.Entry e = list.get(itemSel);
        int x = panelLeft + 168, w = 202, y = panelTop + 38;
        g.text(font, e.name(), x, y, Gui.GOLD, true);
        y += 12;
        g.text(font, e.group(), x, y, DIM_TEXT, true);
        y += 16;
        y = wrap(g, e.recipe(), x, y, w, TEXT, 6);
        y += 6;
        wrap(g, e.use(), x, y, w, GREEN, 6);
    }

    // ---- Skills tab ----

    /** The configured cast key for a slot. */
    private static KeyMapping abilityKey(int slot) {
        // Slots outside 1 to 4 all show the fifth key.
        return switch (slot) {
            case 1 -> StatKeys.ABILITY_1.get();
            case 2 -> StatKeys.ABILITY_2.get();
            case 3 -> StatKeys.ABILITY_3.get();
            case 4 -> StatKeys.ABILITY_4.get();
            default -> StatKeys.ABILITY_5.get();
        };
    }

    private static String keyName(KeyMapping key) {
        // Reads the key as currently bound, so the labels follow rebinding.
        return key.getTranslatedKeyMessage().getString();
    }

    /**
     * Draws one 17-pixel row per ability, matching the training buttons from init, then the weapon
     * arts, the transform and flare status, the key list, and finally the hovered ability's help.
     * hover takes the text of the row under the mouse; it stays null when no row is hovered.
     */
    private void drawSkills(GuiGraphicsExtractor g, Player player, Race race, int tier, int mouseX, int mouseY) {
        if (race == Race.HUMAN) {
            g.text(font, "You have no abilities yet.", panelLeft + 8, panelTop + 40, TEXT, true);
            g.text(font, "Craft a race item to awaken. The Items tab shows every recipe.", panelLeft + 8, panelTop + 54, DIM_TEXT, true);
            return;
        }
        // One ability level shown on every row, derived from race and effective tier.
        int level = AbilityLevels.level(race, EnergyManager.effectiveTier(player));
        Map<String, Integer> mastery = AbilityAttachments.getMastery(player);
        int barX = panelLeft + 192, barW = 50;
        String hover = null;
        int y = panelTop + 38;

        for (AbilityType a : AbilityType.forPlayer(race, PathManager.of(player))) {
            String key = "[" + keyName(abilityKey(a.getSlot())) + "]";
            boolean locked = tier < a.getMinTier();

            // The hover band runs from 2 pixels above to 14 below the row text and spans the
            // panel's inner width.
            if (mouseY >= y - 2 && mouseY < y + 14 && mouseX >= panelLeft + 8 && mouseX < panelLeft + 372) {
                int rank = AbilityLevels.masteryRank(a, mastery.getOrDefault(a.name(), 0));
                // Cooldown seconds are ticks / 20: 100 ticks show "5.0s". The mastery saving is
                // 100 * MASTERY_CDR * rank percent, and is left out at rank 0.
                hover = a.getDescription() + "  Cooldown " + String.format(Locale.ROOT, "%.1f", AbilityLevels.cooldownTicks(a, rank) / 20.0) + "s" + (rank > 0 ? " (-" + String.format(Locale.ROOT, "%.1f", 100 * AbilityLevels.MASTERY_CDR * rank) + "% from mastery)." : ".");
                g.fill(panelLeft + 6, y - 3, panelLeft + 374, y + 12, 0x22FFFFFF);
            }

            g.text(font, key, panelLeft + 10, y, locked ? LOCKED : Gui.GOLD, true);
            g.text(font, fit(font, a.getDisplayName(), 110), panelLeft + 38, y, locked ? LOCKED : TEXT, true);

            if (locked) {
                g.text(font, "unlocks at " + race.getTierName(a.getMinTier()), panelLeft + 152, y, LOCKED, true);
            } else {
                int uses = mastery.getOrDefault(a.name(), 0);
                int rank = AbilityLevels.masteryRank(a, uses);
                // The bar shows progress inside the current rank, from usesFor(rank) to
                // usesFor(rank + 1). With from = 10, to = 30 and 18 uses, it reads 8/20 and fills
                // 20 of 50 pixels. Math.max(1, ...) prevents a zero span. At the top rank the bar
                // is full and reads MASTERED.
                boolean max = rank >= AbilityLevels.MASTERY_MAX;
                int from = AbilityLevels.usesFor(a, rank);
                int to = max ? from : AbilityLevels.usesFor(a, rank + 1);
                double frac = max ? 1.0 : Math.min(1.0, (double) (uses - from) / Math.max(1, to - from));
                g.text(font, "Lv" + level + " M" + rank, panelLeft + 152, y, TEXT, true);
                g.fill(barX - 1, y - 1, barX + barW + 1, y + 9, 0xFF0C0C10);
                g.fill(barX, y, barX + barW, y + 8, 0xFF2A2A30);
                g.fill(barX, y, barX + (int) Math.round(barW * frac), y + 8, max ? 0xFFE8D080 : 0xFFB8903A);
                g.text(font, fit(font, max ? "MASTERED" : (uses - from) + "/" + (to - from), 50), barX + barW + 4, y, max ? Gui.GOLD : DIM_TEXT, true);
            }
            y += 17;
        }

        // Weapon arts by grade.
        y += 4;
        com.seldatec.gear.ArtWeapon weapon = com.seldatec.ability.WeaponArts.held(player);
        // Without a held art weapon, the three art keys are listed with a hint.
        if (weapon == null) {
            g.text(font, fit(font, "[" + keyName(StatKeys.ART_1.get()) + "/" + keyName(StatKeys.ART_2.get())
                + "/" + keyName(StatKeys.ART_3.get()) + "] Weapon arts: hold a weapon of the line (Items tab, Weapon Line).",
                360), panelLeft + 10, y, DIM_TEXT, true);
            y += 12;
        } else {
            int wLvl = com.seldatec.ability.WeaponArts.levelOf(player, weapon);
            g.text(font, weapon.weaponClass().display + " arts  (" + WeaponClass.gradeName(weapon.grade())
                + ", level cap " + WeaponClass.levelCap(weapon.grade()) + ")", panelLeft + 10, y, Gui.GOLD, true);
            y += 11;
            // Art slots 1 to 3. A class with no art in a slot skips that row entirely.
            for (int slot = 1; slot <= 3; slot++) {
                WeaponArt art = WeaponArt.of(weapon.weaponClass(), slot);
                if (art == null) continue;
                KeyMapping km = slot == 1 ? StatKeys.ART_1.get() : slot == 2 ? StatKeys.ART_2.get() : StatKeys.ART_3.get();
                // A slot opens when its number is at most the weapon grade, so a grade 2 weapon
                // opens slots 1 and 2.
                boolean open = slot <= weapon.grade();
                int uses = com.seldatec.ability.WeaponArts.usesOf(player, art);
                // Art mastery uses the same rank thresholds as abilities, but keyed by the art's
                // base cooldown.
                int rank = com.seldatec.ability.WeaponArts.rankOf(player, art);

                if (mouseY >= y - 1 && mouseY < y + 10 && mouseX >= panelLeft + 8 && mouseX < panelLeft + 372) {
                    hover = art.description + "  Cost " + Math.round(art.cost * 100.0) + "% energy. Cooldown "
                        + String.format(Locale.ROOT, "%.1f", AbilityLevels.cooldownTicks(art.cooldownTicks, rank) / 20.0)
                        + "s" + (open ? "." : ". Needs a " + WeaponClass.gradeName(slot).toLowerCase(Locale.ROOT) + " weapon.");
                    g.fill(panelLeft + 6, y - 2, panelLeft + 374, y + 10, 0x22FFFFFF);
                }

                g.text(font, "[" + keyName(km) + "]", panelLeft + 10, y, open ? Gui.GOLD : LOCKED, true);
                g.text(font, fit(font, art.display, 110), panelLeft + 38, y, open ? TEXT : LOCKED, true);
                if (!open) {
                    g.text(font, "needs " + WeaponClass.gradeName(slot).toLowerCase(Locale.ROOT), panelLeft + 152, y, LOCKED, true);
                } else {
                    boolean max = rank >= AbilityLevels.MASTERY_MAX;
                    int from = AbilityLevels.usesFor(art.cooldownTicks, rank);
                    int to = max ? from : AbilityLevels.usesFor(art.cooldownTicks, rank + 1);
                    double frac = max ? 1.0 : Math.min(1.0, (double) (uses - from) / Math.max(1, to - from));
                    g.text(font, "Lv" + wLvl + " M" + rank, panelLeft + 152, y, TEXT, true);
                    g.fill(barX - 1, y - 1, barX + barW + 1, y + 8, 0xFF0C0C10);
                    g.fill(barX, y, barX + barW, y + 7, 0xFF2A2A30);
                    g.fill(barX, y, barX + (int) Math.round(barW * frac), y + 7, max ? 0xFFE8D080 : 0xFF8FA8C8);
                    g.text(font, fit(font, max ? "MASTERED" : (uses - from) + "/" + (to - from), 50), barX + barW + 4, y, max ? Gui.GOLD : DIM_TEXT, true);
                }
                y += 11;
            }
            y += 3;
        }

        // Transform and flare status.
        var form = com.seldatec.ability.TransformManager.current(player);
        // Purple marks an active form.
        g.text(font, "[" + keyName(StatKeys.TRANSFORM.get()) + "] Transform: "
            + (form != null ? form.displayName + " (active)" : "none active"),
            panelLeft + 10, y, form != null ? 0xFFB878C8 : TEXT, true);
        g.text(font, "[" + keyName(StatKeys.FLARE.get()) + "] Aura flare: "
            + (AbilityAttachments.getFlare(player) ? "ON" : "off"),
            panelLeft + 200, y, TEXT, true);
        y += 12;
        // Artifacts and utility slots live on the Info page ([B] opens it).
        g.text(font, "[" + keyName(StatKeys.ARTIFACTS.get()) + "] Artifacts   Utility slots: ["
            + keyName(StatKeys.UTILITY_1.get()) + "] [" + keyName(StatKeys.UTILITY_2.get())
            + "] [" + keyName(StatKeys.UTILITY_3.get()) + "]", panelLeft + 10, y, TEXT, true);
        // The help area sits below the last drawn row, so its position depends on how many
        // abilities and arts came before.
        y += 16;
        if (hover != null) wrap(g, hover, panelLeft + 10, y, 356, GREEN, 3);
        else wrap(g, "Hover an ability to read it. Press its key to cast. 1x / 10x / All burn "
            + "that many experience levels into mastery casts (a poor rate: casting is better).",
            panelLeft + 10, y, 356, DIM_TEXT, 2);
    }

    // ---- render ----

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The panel is painted before super draws the widgets, so buttons sit on top of it. Text
        // drawn afterwards lands over both.
        Gui.panel(g, panelLeft, panelTop, 380, 236);
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        Race race = ModAttachments.get(player);

        Gui.title(g, font, TABS[tab], panelLeft + 10, panelTop + 6, 360);

        // These three tabs draw their own headers and content.
        if (tab == T_QUESTS) { drawQuestDetail(g, player); return; }
        if (tab == T_ITEMS) { drawItemDetail(g, player); return; }
        if (tab == T_GATES) { drawGates(g, player); return; }

        // Evolve, Skills, Info and Admin share a header line with race, tier name and path.
        if (tab != T_STATS) {
            int t = ModAttachments.getTier(player);
            String path = PathManager.of(player) == null ? "no path" : PathManager.of(player).getDisplayName();

            g.text(font, race.getDisplayName() + " - " + race.getTierName(t) + "  (" + path + ")",
                panelLeft + 8, panelTop + 22, TEXT, true);

            if (tab == T_SKILLS) drawSkills(g, player, race, t, mouseX, mouseY);
            else if (tab == T_EVOLVE) drawEvolve(g, player);
            else g.text(font, tab == T_ADMIN ? "Admin tools (operators only)" : "Results appear in chat.",
                panelLeft + 8, panelTop + 34, DIM_TEXT, true);
            return;
        }

        // Humans get a short notice instead of the chart and list.
        if (race == Race.HUMAN) {
            g.text(font, "Humans don't have stats yet.", panelLeft + 8, panelTop + 26, TEXT, true);
            g.text(font, "Craft a race item to awaken (Items tab).", panelLeft + 8, panelTop + 38, DIM_TEXT, true);
            return;
        }

        int tier = ModAttachments.getTier(player);
        g.text(font, race.getDisplayName() + " - " + race.getTierName(tier), panelLeft + 8, panelTop + 22, TEXT, true);
        // The chart fills the left half and the stat list the right, where the "+" buttons from
        // init line up with the list rows.
        drawStatChart(g, player);
        drawList(g, player, mouseX, mouseY);
    }

    @Override
    public void tick() {
        super.tick();
        // Refresh the Evolve buttons about once a second.
        if (tab == T_EVOLVE && ++ticks % 20 == 0) rebuildWidgets();
    }

    // ---- Evolve tab ----

    private static boolean ancientKind(Player p) {
        return AncientEvolution.eligibleKind(p);
    }

    /**
     * Ready needs every condition at once: not already Ancient, of an eligible kind, at the race's
     * top tier, energy at its cap, and an Ancient Demon slain.
     */
    private static boolean ancientReady(Player p) {
        if (com.seldatec.evolution.AncientEvolution.isAncient(p) || !ancientKind(p))
            return false;
        return ModAttachments.getTier(p) >= ModAttachments.get(p).getMaxTier()
            && EnergyManager.isTierMaxed(p)
            && com.seldatec.evolution.AncientEvolution.slewAncientDemon(p);
    }

    private void initEvolve() {
        Player p = Minecraft.getInstance().player;
        if (p == null || humanPlayer()) return;
        var race = ModAttachments.get(p);
        int tier = ModAttachments.getTier(p);
        int x = panelLeft + 166, w = 206;
        // No evolve button at the top tier. Below it, the button stays disabled until canEvolve is
        // true.
        if (tier < race.getMaxTier()) {
            boolean can = EvolutionManager.canEvolve(p);
            Button b = Gui.button(x, panelTop + 150, w, 18,
                can ? "Evolve to " + race.getTierName(tier + 1) : "Evolve (trial not complete)",
                btn -> ClientNetwork.send("evolve", ""));
            b.active = can;
            addRenderableWidget(b);
        }
        // The Ancient button appears only for eligible players who aren't Ancient yet. It sits 22
        // pixels below the evolve button.
        if (ancientKind(p) && !com.seldatec.evolution.AncientEvolution.isAncient(p)) {
            boolean can = ancientReady(p);
            Button b = Gui.button(x, panelTop + 172, w, 18,
                can ? "Awaken the Ancient blood" : "Ancient blood (not yet)",
                btn -> ClientNetwork.send("ancient", ""));
            b.active = can;
            addRenderableWidget(b);
        }
    }

    /**
     * Draws the tier ladder on the left and the current trial on the right, keeping text above the
     * buttons that initEvolve places at panelTop+150 and +172.
     */
    private void drawEvolve(GuiGraphicsExtractor g, Player p) {
        if (humanPlayer()) {
            g.text(font, "Humans have no trial. Craft a race item first (Items tab).",
                panelLeft + 8, panelTop + 40, TEXT, true);
            return;
        }
        var race = ModAttachments.get(p);
        int tier = ModAttachments.getTier(p);
        boolean ancient = com.seldatec.evolution.AncientEvolution.isAncient(p);

        // Left: the ladder as a ladder, each rung where it now stands.
        int lx = panelLeft + 8, ly = panelTop + 36;
        g.text(font, "Ladder", lx, ly, DIM_TEXT, true);
        ly += 12;
        for (int t = 1; t <= race.getMaxTier(); t++) {
            // At tier 3 of 7, rungs 1 and 2 are green with "+", 3 is gold with ">", 4 is plain as
            // the next rung, and 5 to 7 are grey.
            boolean done = t < tier, now = t == tier;
            int col = now ? Gui.GOLD : done ? GREEN : t == tier + 1 ? TEXT : LOCKED;
            String mark = done ? "+ " : now ? "> " : "  ";
            g.text(font, fit(font, mark + t + ". " + race.getTierName(t), 150), lx, ly, col, true);
            ly += 11;
        }
        if (ancientKind(p)) {
            int col = ancient ? Gui.GOLD : ancientReady(p) ? TEXT : LOCKED;
            // Ancient Blood is always labelled rung 8, after the race's own tiers.
            g.text(font, (ancient ? "> " : "  ") + "8. Ancient Blood", lx, ly, col, true);
            ly += 11;
        }

        // Right: the current trial, bars and all. Buttons sit below.
        int x = panelLeft + 166, w = 206, y = panelTop + 36;
        var lines = EvolutionManager.progressLines(p);
        // The three branches are mutually exclusive: top tier reached, capped as a human, or an
        // active trial with its bars.
        if (tier >= race.getMaxTier()) {
            g.text(font, "Highest tier reached.", x, y, Gui.GOLD, true);
            y += 14;
        } else if (EvolutionManager.humanCapped(p)) {
            y = wrap(g, "Spirit Sage is as far as an Awakened or path-less human can go. "
                + "Take the Divine or Half-Demon path to reach Ascendant Spirit.",
                x, y, w, TEXT, 4) + 4;
        } else {
            g.text(font, "Trial for " + race.getTierName(tier + 1), x, y, DIM_TEXT, true);
            y += 13;
            for (var l : lines) {
                g.text(font, fit(font, l.label(), w - 50), x, y, l.done() ? Gui.GOLD : TEXT, true);
                String nums = l.cur() + " / " + l.max();
                g.text(font, nums, x + w - font.width(nums), y, l.done() ? Gui.GOLD : DIM_TEXT, true);
                int bx = x, by = y + 10;
                g.fill(bx - 1, by - 1, bx + w + 1, by + 5, 0xFF050507);
                g.fill(bx, by, bx + w, by + 4, 0xFF1C1A18);
                // Fill is w times cur / max, capped at full. 7 of 10 at w 206 gives 144 pixels.
                // max is floored at 1 to prevent division by zero.
                int fill = (int) Math.round(w * Math.min(1.0, (double) l.cur() / Math.max(1, l.max())));
                g.fill(bx, by, bx + fill, by + 4, l.done() ? Gui.GOLD : Gui.mute(Gui.GOLD, 0.55));
                y += 19;
            }
            if (com.seldatec.evolution.Rites.due(p)
                && !com.seldatec.evolution.Rites.done(p)) {
                y = wrap(g, com.seldatec.evolution.Rites.howTo(p), x, y, w, Gui.GOLD, 4) + 1;
            }
            String victim = com.seldatec.evolution.EvolutionRules.victimWho(p)
                .toLowerCase(Locale.ROOT);
            // Boss criteria are added only when the trial has more than two progress lines.
            y = wrap(g, "Counts: " + victim + " of your trial's class or higher"
                + (lines.size() > 2 ? "; bosses: " + com.seldatec.evolution.EvolutionRules
                    .bossWho(p) : "") + ".", x, y, w, DIM_TEXT, 3) + 1;
        }

        // Ancient Blood: slay an Ancient Demon, and reach the highest tier with
        // energy at its cap. Each condition shows how it stands.
        if (ancientKind(p) && !ancient && y < panelTop + 146) {
            boolean slew = com.seldatec.evolution.AncientEvolution.slewAncientDemon(p);
            g.text(font, (slew ? "[x] " : "[ ] ") + "Slay an Ancient Demon (Makai)",
                x, y, slew ? GREEN : LOCKED, true);
            y += 11;
            boolean cap = tier >= race.getMaxTier() && EnergyManager.isTierMaxed(p);
            g.text(font, (cap ? "[x] " : "[ ] ") + "Highest tier, energy at its cap",
                x, y, cap ? GREEN : LOCKED, true);
        }

        // The message sits at the bottom, under the Evolve buttons, across the panel's width.
        if (!feedbackText.isEmpty()
            && System.currentTimeMillis() - feedbackAt < 9000)
            wrap(g, feedbackText, panelLeft + 8, panelTop + 193,
                364, feedbackGood ? Gui.GOLD : BAD, 2);
    }

    private static String statHelp(Player player, StatType s) {
        // m is the race and path multiplier for this stat, and each per-point figure below is its
        // constant times m. A base of 0.2 with m = 1.5 shows "+0.3". Percentages are also
        // multiplied by 100.
        double m = StatManager.profileFor(player).multiplier(s);
        String per = String.format("x%.1f for your race and path", m);
        return switch (s) {
            case POWER -> "Power: +" + fmt(StatManager.POWER_PER_POINT * m) + " melee damage and +"
                + fmt(StatManager.POWER_MULT_PER_POINT * m * 100) + "% of every melee hit per point (" + per + ").";
            case VITALITY -> "Vitality: +" + fmt(StatManager.VITALITY_PER_POINT * m) + " max health per point (" + per + ").";
            case RESILIENCE -> "Resilience: +" + fmt(StatManager.ARMOR_PER_POINT * m) + " armor and +"
                + fmt(StatManager.TOUGHNESS_PER_POINT * m) + " toughness per point (" + per + "). Shows on the armor bar.";
            case RECOVERY -> "Recovery: +" + fmt(StatManager.RECOVERY_PER_POINT * m)
                + " health regenerated per second per point (" + per + ").";
            case FOCUS -> "Focus: +" + fmt(StatManager.FOCUS_PER_POINT * m * 100)
                + "% of max energy regenerated per second per point (" + per + "). Keeps flare and forms burning.";
            case AGILITY -> "Agility: +" + fmt(StatManager.AGILITY_SPEED_PER_POINT * m * 100) + "% move speed, +"
                + fmt(StatManager.AGILITY_ATTACK_SPEED_PER_POINT * m) + " attacks/s, +"
                + fmt(StatManager.AGILITY_JUMP_PER_POINT * m * 100) + "% jump and +"
                + fmt(StatManager.AGILITY_FALL_PER_POINT * m) + " blocks of safe fall per point (" + per + ").";
            case SPIRIT_POWER -> "Spirit Power: +" + fmt(com.seldatec.ability.Combat.SPIRIT_POWER_SCALE
                * StatManager.SPIRIT_POWER_PER_POINT * m * 100) + "% ability damage and healing per point, and longer binds (" + per + ").";
        };
    }

    private static String fmt(double v) {
        // Values of 10 or more, and whole numbers, keep one decimal with a trailing ".0" removed:
        // 12.34 shows "12.3", and 5.0 shows "5". Smaller values keep two decimals with one
        // trailing zero removed: 0.5 shows "0.5", and 0.25 stays "0.25".
        return v >= 10 || v == Math.rint(v)
            ? String.valueOf(Math.round(v * 10) / 10.0).replaceAll("\\.0$", "")
            : String.format(Locale.ROOT, "%.2f", v).replaceAll("0$", "");
    }

    /** What the stat means for this player right now. */
    private static String statNow(Player p, StatType s, boolean form, boolean flare) {
        // Shows live values read from the player's attributes and managers, not per-point rates.
        // Flare adds its damage multiplier to Power and Spirit Power.
        return switch (s) {
            case POWER -> "melee " + fmt(p.getAttributeValue(Attributes.ATTACK_DAMAGE))
                + (flare ? "  x" + fmt(1 + com.seldatec.ability.AbilityAura.FLARE_DAMAGE) + " flare" : "");
            case VITALITY -> "max health " + Gui.compact(p.getMaxHealth());
            case RESILIENCE -> "armor " + fmt(p.getAttributeValue(Attributes.ARMOR))
                + " / " + fmt(p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
            case RECOVERY -> "+" + fmt(StatManager.healthRegen(p)) + " hp/s";
            case FOCUS -> "+" + fmt(100 * (EnergyManager.REGEN_PER_SECOND
                + StatManager.energyRegenBonus(p) + com.seldatec.feast.FeastAttachments.regenBonus(p))) + "% energy/s";
            // Speed is shown relative to 0.1, so a movement speed of 0.13 reads "130%".
            case AGILITY -> "speed " + Math.round(100 * p.getAttributeValue(Attributes.MOVEMENT_SPEED)
                / 0.1) + "%  " + fmt(p.getAttributeValue(Attributes.ATTACK_SPEED)) + " atk/s";
            // The spell multiplier is 1, plus the spirit power term, plus TIER_SCALE for each tier
            // above the first.
            case SPIRIT_POWER -> "spells x" + fmt(1 + com.seldatec.ability.Combat.SPIRIT_POWER_SCALE
                * StatManager.spiritPower(p) + com.seldatec.ability.Combat.TIER_SCALE
                * (ModAttachments.getTier(p) - 1)) + (flare ? "  x" + fmt(1
                + com.seldatec.ability.AbilityAura.FLARE_DAMAGE) + " flare" : "");
        };
    }

    /**
     * Draws the free points, then one 20-pixel row per stat starting at panelTop+38, in the same
     * order and spacing as the "+" buttons from init. The hovered row's help text goes in the area
     * at the bottom.
     */
    private void drawList(GuiGraphicsExtractor g, Player player, int mouseX, int mouseY) {
        int x = panelLeft + 250, y = panelTop + 22;
        int free = StatManager.available(player);
        g.text(font, "Free points: " + free, x, y, free > 0 ? Gui.GOLD : DIM_TEXT, true);
        y += 16;

        var form = com.seldatec.ability.TransformManager.current(player);
        boolean flare = AbilityAttachments.getFlare(player);
        String help = null;
        for (StatType s : StatType.values()) {
            // The hover band covers both the name line and the value line beneath it.
            boolean hover = mouseX >= x - 44 && mouseX < x + 80 && mouseY >= y - 1 && mouseY < y + 19;
            if (hover) {
                g.fill(x - 44, y - 1, x + 80, y + 19, 0x22FFFFFF);
                help = statHelp(player, s);
            }
            g.text(font, s.getDisplayName(), x - 42, y, TEXT, true);
            g.text(font, String.valueOf(StatManager.points(player, s)), x + 66, y, Gui.GOLD, true);
            // && binds tighter than ||. An active form boosts Power, Vitality, Resilience and
            // Agility, and flare boosts Power and Spirit Power, so either condition makes the
            // value gold.
            boolean hot = form != null && (s == StatType.POWER || s == StatType.VITALITY
                    || s == StatType.RESILIENCE || s == StatType.AGILITY)
                || flare && (s == StatType.POWER || s == StatType.SPIRIT_POWER);
            g.text(font, fit(font, statNow(player, s, form != null, flare), 120),
                x - 40, y + 9, hot ? BOOSTED : DIM_TEXT, false);
            y += 20;
        }
        int dx = x - 42, dy = panelTop + 180, dw = 166;
        // Hover help comes first. With nothing hovered, the area explains which boosts are active,
        // or gives the general hint when there are none.
        if (help != null) wrap(g, help, dx, dy, dw, GREEN, 2);
        else if (form == null && !flare) wrap(g, "Hover a stat to see what a point does."
            + " Esc to close.", dx, dy, dw, DIM_TEXT, 2);
        else wrap(g, "Boosted now: " + (form != null ? form.displayName : "")
            + (form != null && flare ? " + " : "") + (flare ? "flare" : "")
            + " (gold numbers)", dx, dy, dw, BOOSTED, 2);
    }

    private void drawStatChart(GuiGraphicsExtractor g, Player player) {
        // The scale is the larger of 20 and 1.1 times the highest stat. With a top stat of 40, max
        // is 44, so that corner reaches 70 * 40 / 44, about 63.6 pixels.
        double[] value = new double[N];
        double max = MIN_SCALE;
        for (int i = 0; i < N; i++) {
            value[i] = StatManager.points(player, CORNERS[i]);
            max = Math.max(max, value[i] * 1.1);
        }
        // Three grid rings at a third, two thirds and all of the radius, each drawn as a heptagon.
        for (int ring = 1; ring <= 3; ring++) {
            double r = CHART_RADIUS * ring / 3.0;
            for (int i = 0; i < N; i++) {
                int[] a = corner(i, r), b = corner((i + 1) % N, r);
                line(g, a[0], a[1], b[0], b[1], GRID);
            }
        }
        for (int i = 0; i < N; i++) {
            int[] edge = corner(i, CHART_RADIUS);
            line(g, chartX, chartY, edge[0], edge[1], SPOKE);
        }
        int[] xs = new int[N], ys = new int[N];
        for (int i = 0; i < N; i++) {
            // Radius is capped at the outer ring and floored at 2 pixels, so a zero stat still
            // leaves a vertex just off the centre.
            double r = CHART_RADIUS * Math.min(1.0, value[i] / max);
            int[] p = corner(i, Math.max(r, 2));
            xs[i] = p[0];
            ys[i] = p[1];
        }
        // The fill is drawn before the outline and the vertex dots, so they sit on top of it.
        fillPolygon(g, xs, ys, 0x88603028);
        for (int i = 0; i < N; i++) {
            int j = (i + 1) % N;
            line(g, xs[i], ys[i], xs[j], ys[j], 0xFFC8A24A);
            g.fill(xs[i] - 1, ys[i] - 1, xs[i] + 2, ys[i] + 2, Gui.GOLD);
        }
        for (int i = 0; i < N; i++) {
            // Labels sit 12 pixels outside the ring and are centred on the corner. The top label
            // is raised 5 pixels, and labels below chartY + 42 are lowered 5, to keep them clear
            // of the outline.
            int[] p = corner(i, CHART_RADIUS + 12);
            String label = CORNERS[i].getDisplayName() + " " + StatManager.points(player, CORNERS[i]);
            int w = font.width(label);
            int tx = p[0] - w / 2;
            int ty = p[1] - 4;
            if (i == 0) ty -= 5;
            if (p[1] > chartY + CHART_RADIUS * 0.6) ty += 5;
            g.text(font, label, tx, ty, TEXT, true);
        }
    }

    private int[] corner(int index, double radius) {
        // Starts at -90 degrees, straight up, and adds 360/N per index. Screen y grows downward,
        // so increasing angles run clockwise. Index 0 at radius 70 gives (chartX, chartY - 70).
        double a = Math.toRadians(-90 + index * 360.0 / N);
        return new int[] {chartX + (int) Math.round(Math.cos(a) * radius),
            chartY + (int) Math.round(Math.sin(a) * radius)};
    }

    private static void line(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        // Takes one step per pixel along the longer axis. From (0,0) to (10,4) that is 10 steps,
        // with y rounded at each one.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Both ends are the same point, so a single pixel is drawn and the division by steps is
        // avoided.
        if (steps == 0) {
            g.fill(x0, y0, x0 + 1, y0 + 1, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x0 + Math.round((float) dx * i / steps);
            int y = y0 + Math.round((float) dy * i / steps);
            g.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Scanline fill. Each pixel row from the lowest to the highest vertex is sampled at its
     * centre, y + 0.5, and filled between its leftmost and rightmost edge crossing.
     */
    private static void fillPolygon(GuiGraphicsExtractor g, int[] xs, int[] ys, int color) {
        int minY = Arrays.stream(ys).min().orElse(0);
        int maxY = Arrays.stream(ys).max().orElse(0);
        int n = xs.length;
        for (int y = minY; y <= maxY; y++) {
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            double sy = y + 0.5;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                double y0 = ys[i];
                double y1 = ys[j];
                // Skips edges that don't span this row. Horizontal edges are skipped too, which
                // also avoids dividing by zero below.
                if (sy < Math.min(y0, y1) || sy > Math.max(y0, y1) || y0 == y1) {
                    continue;
                }
                // Linear interpolation along the edge. Between (0,0) and (10,10), the sample at y
                // 4.5 crosses at x 4.5.
                double x = xs[i] + (sy - y0) * (xs[j] - xs[i]) / (y1 - y0);
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
            // left stays above right when no edge crossed the row, and then nothing is filled.
            if (left <= right) {
                g.fill((int) Math.round(left), y, (int) Math.round(right), y + 1, color);
            }
        }
    }
}
