/*
 * Runs a daily contract board for each hub, built from the static catalogue BOOK that the static
 * block fills. offers() deals each player a repeatable set of hunt, gather and bounty contracts
 * for the current day. openBoard records a Session and sends a ContractBoard packet assembled by
 * send(). Later clicks come back through act(), which checks that the speaker is still near and
 * then calls accept, turnIn or abandon; each of these saves the player's book through
 * ContractAttachments when it changes it. Kill events reach hunted(), which advances hunt and
 * bounty progress on a copy of the book. LAST carries a success notice from one action into the
 * next board packet.
 */
package com.seldatec.town;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.feast.FeastItems;
import com.seldatec.item.ModItems;
import com.seldatec.mob.KillCredit;
import com.seldatec.mob.TierMobs;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.stats.StatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Contract Board. Each hub posts a fresh handful of contracts every
 * contract day, dealt off the player's UUID, the day and the hub, so they
 * stay the same for that player all day.
 * <p>
 * State lives on the player ({@link ContractAttachments}); the only things
 * held in RAM are which hub each open board session belongs to and the last
 * success notice per player.
 */
@EventBusSubscriber(modid = "seldatec")
public final class Contracts {

    /** How many contracts may be in hand at once. */
    public static int MAX_ACTIVE = 3;

    /** Contracts that pay a stat point, per tier. After that they
     *  still pay everything but the point. */
    public static int POINTS_PER_TIER = 5;

    /** Length of a contract day in ticks. */
    public static long DAY_TICKS = 24_000L;

    /**
     * HUNT and BOUNTY progress is counted in the held contract's have field as kills land. GATHER
     * progress is never stored; it is read from the inventory whenever the board is shown or a
     * contract is turned in.
     */
    public enum Kind { HUNT, GATHER, BOUNTY }

    /**
     * A contract type in the catalogue. Hunts and bounties name a race,
     * gathers an item.
     */
    public record Template(String key, Hub hub, Path path, Kind kind, Race race,
                           Supplier<Item> item, String label, int base, int perTier,
                           String title, String text) {}

    /**
     * Order matters here. offers() builds its pool in BOOK order and picks by a random index, so
     * reordering or inserting templates changes what every player is dealt from the same seed.
     */
    private static final List<Template> BOOK = new ArrayList<>();
    /**
     * Compared against distanceToSqr, so act uses 8 squared, or 64.
     */
    private static final double REACH = 8.0;

    /**
     * perTier is fixed at 1, so a hunt asks for base plus the player's tier. For example, base 4
     * at tier 3 asks for 7 kills. No item or label is stored, so describe blanks {item}.
     */
    private static void hunt(String key, Hub hub, Path path, Race race, int base,
                             String title, String text) {
        BOOK.add(new Template(key, hub, path, Kind.HUNT, race, null, null, base, 1, title, text));
    }

    /**
     * need is base + perTier * tier. For example, h_crystal (base 4, perTier 2) at tier 5 asks for
     * 4 + 10 = 14 crystals.
     */
    private static void gather(String key, Hub hub, Path path, Supplier<Item> item,
                               String label, int base, int perTier, String title, String text) {
        BOOK.add(new Template(key, hub, path, Kind.GATHER, null, item, label, base, perTier, title, text));
    }

    /**
     * The stored base and perTier are not used for the count, because offers() sets need to 1 for
     * every bounty.
     */
    private static void bounty(String key, Hub hub, Path path, Race race,
                               String title, String text) {
        BOOK.add(new Template(key, hub, path, Kind.BOUNTY, race, null, null, 1, 0, title, text));
    }

    /**
     * Linear search by key. It returns null for a key no template has, and callers then skip the
     * contract or treat it as lapsed.
     */
    private static Template template(String key) {
        for (Template t : BOOK) if (t.key().equals(key)) return t;
        return null;
    }

    /**
     * One open board per player. openBoard replaces the entry, and it is removed on logout, on
     * clearAll, or when act finds the speaker gone or out of reach.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();
    /** Last success notice per player, shown above the next listing after a click. */
    private static final Map<UUID, String> LAST = new ConcurrentHashMap<>();

    /**
     * Only static members; no instances are made.
     */
    private Contracts() {}

    /**
     * Holds the speaker's UUID rather than the entity, so act looks it up again in the player's
     * current level on every click.
     */
    private record Session(Hub hub, UUID speaker) {}

    /** A posted contract, already resolved against who is asking today. */
    public record Offer(String id, Template template, int need, int minTier, int tier) {}

    /**
     * Game time divided by the day length, with a floor of 1200 ticks so a zero or tiny DAY_TICKS
     * cannot divide by zero. For example, time 50,000 at 24,000 ticks per day is day 2.
     */
    public static long day(MinecraftServer server) {
        return server.overworld().getGameTime() / Math.max(1200, DAY_TICKS);
    }

    /**
     * Clamps the stored tier to 1..7. That range bounds hunt and gather counts, the spirit shift
     * and the points_t counter keys.
     */
    private static int tierOf(ServerPlayer p) {
        return Math.max(1, Math.min(7, ModAttachments.getTier(p)));
    }

    /**
     * A player with no path gets NEUTRAL, so the pn_ templates still apply to them.
     */
    private static Path partnerPath(ServerPlayer p) {
        Path path = PathManager.of(p);
        return path == null ? Path.NEUTRAL : path;
    }

    /**
     * Today's board for one hub, identical for this player all day.
     * Three slots: a hunt, a gather, and from tier 3 a bounty (below that,
     * another hunt or gather).
     */
    public static List<Offer> offers(ServerPlayer p, Hub hub) {
        // The day is read from the overworld clock, so every dimension shares one contract day.
        long day = day(p.level().getServer());
        int t = tierOf(p);
        // Only the partner hub filters by path; other hubs' templates carry a null path and are
        // not checked against it.
        Path path = hub == Hub.PARTNER ? partnerPath(p) : null;

        List<Template> pool = new ArrayList<>();
        for (Template tpl : BOOK) {
            if (tpl.hub() != hub) continue;
            if (hub == Hub.PARTNER && tpl.path() != path) continue;
            pool.add(tpl);
        }

        UUID u = p.getUUID();
        // The UUID halves, the day and the hub ordinal are mixed with large constants and XOR, so
        // the same inputs always rebuild the same deck and changing any one of them deals a new
        // one. The ordinal is offset by 1 so the first hub's term is never zero.
        Random rng = new Random(u.getMostSignificantBits() * 31L + u.getLeastSignificantBits()
                ^ day * -7046029254386353131L
                ^ (hub.ordinal() + 1) * 1442695040888963407L);

        // From tier 3 the third slot is a bounty.
        Kind[] slots = { Kind.HUNT, Kind.GATHER,
                t >= 3 ? Kind.BOUNTY : (rng.nextBoolean() ? Kind.HUNT : Kind.GATHER) };

        // Below tier 3 the extra nextBoolean call consumes one draw, so every later pick shifts; a
        // player's deck for the day changes when they cross tier 3.
        List<Offer> out = new ArrayList<>();
        List<Template> used = new ArrayList<>();
        // Each slot gets the id hubId-day-slot. The id stays the same all day and doubles as the
        // completion key in book.done.
        for (int slot = 0; slot < slots.length; slot++) {
            List<Template> fit = new ArrayList<>();
            for (Template tpl : pool) {
                // used keeps one template from filling two slots on the same board.
                if (tpl.kind() == slots[slot] && !used.contains(tpl)) fit.add(tpl);
            }
            // No template of the rolled kind left: fall back to any unused
            // hunt or gather before leaving the slot empty.
            if (fit.isEmpty()) {
                for (Template tpl : pool) {
                    if (tpl.kind() != Kind.BOUNTY && !used.contains(tpl)) fit.add(tpl);
                }
            }
            // When the pool is exhausted the slot is skipped and the board has fewer rows. Ids
            // keep the slot index, so a gap does not renumber later slots.
            if (fit.isEmpty()) continue;
            Template pick = fit.get(rng.nextInt(fit.size()));
            used.add(pick);
            // Bounties always ask for one kill. For example, a tier 4 gather with base 3 and
            // perTier 1 asks for 7 items.
            int need = pick.kind() == Kind.BOUNTY ? 1 : pick.base() + pick.perTier() * t;
            // A hunt counts only mobs at most one tier below the player, and never below tier 1; a
            // tier 5 player needs tier 4 or higher kills. Gathers and bounties get 0, which
            // describe reads as no tier name.
            int minTier = pick.kind() == Kind.HUNT ? Math.max(1, t - 1) : 0;
            // hubOf later reads the hub back from the text before the first dash, and prune reads
            // the day from the second dash-separated field.
            out.add(new Offer(hub.id + "-" + day + "-" + slot, pick, need, minTier, t));
        }
        return out;
    }

    /**
     * The tier name is capped at the race's highest tier. For example, minTier 6 against a race
     * whose max is 5 uses the tier 5 name. The name is empty when there is no race or minTier is
     * 0, as for bounties.
     */
    private static String describe(Template tpl, int need, int minTier) {
        String tierName = tpl.race() == null || minTier <= 0
                ? "" : tpl.race().getTierName(Math.min(minTier, tpl.race().getMaxTier()));
        return tpl.text()
                .replace("{n}", String.valueOf(need))
                .replace("{tier}", tierName)
                .replace("{item}", tpl.label() == null ? "" : tpl.label());
    }

    private static int spirit(Template tpl, int tier) {
        // The base is 50, doubled once per tier above 1, with the shift clamped to 0..6. Tier 1
        // gives 50, tier 4 gives 400 and tier 7 gives 3200.
        int base = 50 << Math.max(0, Math.min(6, tier - 1));
        // Bounties pay triple, so a tier 4 bounty gives 1200.
        return tpl.kind() == Kind.BOUNTY ? base * 3 : base;
    }

    private static int crystals(Template tpl, int tier) {
        // A contract that asks for Spirit Crystals pays none back. Otherwise the pay is 3 + tier
        // crystals, doubled for bounties: a tier 3 hunt gives 6 and a tier 3 bounty gives 12.
        if (tpl.item() != null && tpl.item().get() == ModItems.SPIRIT_CRYSTAL.get()) return 0;
        return (3 + tier) * (tpl.kind() == Kind.BOUNTY ? 2 : 1);
    }

    /**
     * The hub's own goods. Skipped when the contract asks for that same
     * item, so it doesn't hand back what you walked in with.
     */
    private static ItemStack goods(Template tpl, int tier) {
        // The switch covers all four hubs with no default. Demon shards grow with integer tier /
        // 2, so tier 5 gives 2 + 2 = 4.
        ItemStack stack = switch (tpl.hub()) {
            case HUMAN -> new ItemStack(ModItems.OFUDA_SCRAP.get(), 2);
            case DEMON -> new ItemStack(ModItems.BRIMSTONE_SHARD.get(), 2 + tier / 2);
            case SPIRIT -> new ItemStack(FeastItems.SPIRIT_LOTUS_PETAL.get(), 2);
            case PARTNER -> ItemStack.EMPTY;
        };
        // Examples: h_ofuda at the human hub pays no Ofuda Scraps, and d_brimstone at the demon
        // hub pays no shards.
        if (!stack.isEmpty() && tpl.item() != null && stack.is(tpl.item().get())) {
            return ItemStack.EMPTY;
        }
        return stack;
    }

    /**
     * The counter is keyed per tier as points_t plus the tier number. At five paid points the
     * result is 0, and the max keeps it from going negative.
     */
    private static int pointsLeft(ContractAttachments.Book book, int tier) {
        return Math.max(0, POINTS_PER_TIER
                - book.counters().getOrDefault("points_t" + tier, 0));
    }

    /** Everything this contract will pay, in one readable line. */
    private static String rewardText(Template tpl, int tier, ContractAttachments.Book book) {
        // Uses the same spirit, crystals, goods and pointsLeft helpers as turnIn, so the listed
        // reward and the payout agree as long as the book's counters are unchanged in between.
        StringBuilder sb = new StringBuilder("+" + spirit(tpl, tier) + " spirit");
        int c = crystals(tpl, tier);
        if (c > 0) sb.append(", ").append(c).append(" Spirit Crystals");
        ItemStack g = goods(tpl, tier);
        if (!g.isEmpty()) sb.append(", ").append(g.getCount()).append(" ").append(goodsLabel(tpl.hub()));
        if (pointsLeft(book, tier) > 0) sb.append(", +1 stat point");
        return sb.toString();
    }

    /**
     * These names must match the stacks goods() builds. PARTNER's empty label is never shown,
     * because partner goods are always empty.
     */
    private static String goodsLabel(Hub hub) {
        return switch (hub) {
            case HUMAN -> "Ofuda Scraps";
            case DEMON -> "Brimstone Shards";
            case SPIRIT -> "Spirit Lotus Petals";
            case PARTNER -> "";
        };
    }

    /**
     * Adds up matching stacks over every slot the Inventory container reports, so the item can sit
     * anywhere the loop reaches.
     */
    private static int carried(ServerPlayer p, Item item) {
        int n = 0;
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /**
     * The prefix before the first dash is looked up with Hub.byId. An id with no dash gives null.
     */
    private static Hub hubOf(String id) {
        int dash = id.indexOf('-');
        return dash < 0 ? null : Hub.byId(id.substring(0, dash));
    }

    // --- Session and wire -----------------------------------------------------

    public static void onLogout(UUID id) { SESSIONS.remove(id); }
    /**
     * Drops every session but leaves LAST untouched.
     */
    public static void clearAll() { SESSIONS.clear(); }

    /**
     * A hub that won't serve the player answers with a refusal line in chat and opens no session.
     * Otherwise the session is replaced and the board is sent with an empty notice.
     */
    public static void openBoard(ServerPlayer p, Hub hub, Entity speaker) {
        if (!hub.serves(p)) {
            p.sendSystemMessage(Component.literal(speakerName(hub, speaker) + ": ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(TownLines.refusal(hub, p)).withStyle(ChatFormatting.GRAY)));
            return;
        }
        SESSIONS.put(p.getUUID(), new Session(hub, speaker.getUUID()));
        send(p, hub, speaker, "", true);
    }

    /**
     * A custom name on the speaker entity takes precedence over the hub's default clerk name.
     */
    private static String speakerName(Hub hub, Entity speaker) {
        return speaker.hasCustomName() ? speaker.getCustomName().getString() : hub.clerk;
    }

    private static void send(ServerPlayer p, Hub hub, Entity speaker,
                             String notice, boolean good) {
        ContractAttachments.Book book = ContractAttachments.get(p);
        // Pruning first keeps book.done down to yesterday's and today's ids, which the DONE rows
        // below check.
        prune(p, book);

        List<ContractBoard.Row> rows = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        // Contracts held for this hub are listed first, with their progress.
        for (ContractAttachments.Contract c : book.active()) {
            // Contracts held from other hubs are not listed here, but they still count toward the
            // "In hand" total in the footer.
            if (hubOf(c.id()) != hub) continue;
            Template tpl = template(c.template());
            if (tpl == null) continue;
            rows.add(row(p, c.id(), tpl, c.need(), c.minTier(), c.tier(), c, book));
            listed.add(c.id());
        }
        // Today's offers follow, skipping any already shown as held. A paid offer becomes a DONE
        // row with have equal to need.
        for (Offer o : offers(p, hub)) {
            if (listed.contains(o.id())) continue;
            if (book.done().contains(o.id())) {
                rows.add(new ContractBoard.Row(o.id(), o.template().title(),
                        describe(o.template(), o.need(), o.minTier()), "Paid. New work tomorrow.",
                        o.need(), o.need(), ContractBoard.DONE));
            } else {
                rows.add(row(p, o.id(), o.template(), o.need(), o.minTier(), o.tier(), null, book));
            }
        }

        // The footer's stat-point count uses the player's current tier, while payouts use the tier
        // stored on each contract.
        int t = tierOf(p);
        // Ticks until the next day boundary. Minutes are left / 1200 + 1, so 1 tick shows 1 min
        // and a full 24,000 shows 21 min.
        long left = DAY_TICKS - (p.level().getServer().overworld().getGameTime() % DAY_TICKS);
        String footer = "In hand: " + book.active().size() + "/" + MAX_ACTIVE
                + ".  New work in " + (left / 1200 + 1) + " min.  "
                + (pointsLeft(book, t) > 0
                ? pointsLeft(book, t) + " more contract" + (pointsLeft(book, t) == 1 ? "" : "s") + " this tier pay a stat point."
                : "No more stat points from contracts this tier.");

        // Partner boards get a fixed title; the other hubs show their hall and city.
        String title = hub == Hub.PARTNER ? "Work from your partner" : hub.hall + " - " + hub.city;
        PacketDistributor.sendToPlayer(p, new ContractBoard(hub.id, title, speakerName(hub, speaker),
                TownLines.greeting(hub, p, speaker), rows, footer, notice, good));
    }

    /**
     * An offered row has no state of its own, but for gathers it still shows how much is already
     * carried. A held gather is READY once the inventory covers need; held hunts and bounties use
     * the stored kill count. have is always capped at need.
     */
    private static ContractBoard.Row row(ServerPlayer p, String id, Template tpl, int need,
                                         int minTier, int tier,
                                         ContractAttachments.Contract held,
                                         ContractAttachments.Book book) {
        int state, have;
        if (held == null) {
            state = ContractBoard.OFFERED;
            have = tpl.kind() == Kind.GATHER ? Math.min(need, carried(p, tpl.item().get())) : 0;
        } else if (tpl.kind() == Kind.GATHER) {
            have = Math.min(need, carried(p, tpl.item().get()));
            state = have >= need ? ContractBoard.READY : ContractBoard.ACTIVE;
        } else {
            have = Math.min(need, held.have());
            state = have >= need ? ContractBoard.READY : ContractBoard.ACTIVE;
        }
        return new ContractBoard.Row(id, tpl.title(), describe(tpl, need, minTier),
                rewardText(tpl, tier, book), have, need, state);
    }

    /** Forget completion records older than yesterday's. */
    private static void prune(ServerPlayer p, ContractAttachments.Book book) {
        // Keeps ids from today and yesterday. With today at 10, day 9 and day 10 stay and day 8
        // goes. Ids with fewer than three parts are kept; ids whose day field does not parse are
        // removed.
        long today = day(p.level().getServer());
        boolean changed = book.done().removeIf(id -> {
            String[] parts = id.split("-");
            try {
                return parts.length >= 3 && Long.parseLong(parts[1]) < today - 1;
            } catch (NumberFormatException e) {
                return true;
            }
        });
        // Saves only when something was removed.
        if (changed) ContractAttachments.set(p, book);
    }

    // --- The counter ----------------------------------------------------------

    public static void act(ServerPlayer p, String arg) {
        Session s = SESSIONS.get(p.getUUID());
        // Clicks without an open session, or outside a server level, are ignored silently.
        if (s == null || !(p.level() instanceof ServerLevel level)) return;
        Entity speaker = level.getEntity(s.speaker());
        // The session ends if the speaker is gone, dead or more than 8 blocks away, and the player
        // must reopen the board.
        if (speaker == null || !speaker.isAlive() || speaker.distanceToSqr(p) > REACH * REACH) {
            SESSIONS.remove(p.getUUID());
            p.sendOverlayMessage(Component.literal("You walked away from the counter.")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // Checked again on every click, since whether the hub serves the player can change while
        // the board is open.
        if (!s.hub().serves(p)) return;

        // arg is verb:id, split at the first colon. Unknown verbs get no reply and no refreshed
        // board.
        int colon = arg.indexOf(':');
        if (colon < 0) return;
        String what = arg.substring(0, colon);
        String id = arg.substring(colon + 1);
        String answer;
        boolean good;
        switch (what) {
            case "accept" -> { answer = accept(p, s.hub(), id); good = answer == null; }
            case "turnin" -> { answer = turnIn(p, s.hub(), id); good = answer == null; }
            case "abandon" -> { answer = abandon(p, id); good = answer == null; }
            default -> { return; }
        }
        // On success the board shows the notice the action left in LAST, in good styling; on
        // failure it shows the returned error. LAST is then removed, so a notice appears once.
        send(p, s.hub(), speaker, good ? LAST.getOrDefault(p.getUUID(), "") : answer, good);
        LAST.remove(p.getUUID());
    }

    /**
     * Checks run in this order: already paid today, already held, the MAX_ACTIVE cap, and finally
     * the id must match one of today's offers for this hub. Ids from an earlier day or another hub
     * are refused.
     */
    private static String accept(ServerPlayer p, Hub hub, String id) {
        ContractAttachments.Book book = ContractAttachments.get(p);
        if (book.done().contains(id)) return "That one is already paid.";
        for (ContractAttachments.Contract c : book.active()) {
            if (c.id().equals(id)) return "You already hold that contract.";
        }
        if (book.active().size() >= MAX_ACTIVE) {
            return "You hold " + MAX_ACTIVE + " contracts already. Finish or abandon one first.";
        }
        for (Offer o : offers(p, hub)) {
            if (o.id().equals(id)) {
                // need, minTier and tier are frozen at accept time with have at 0, so later tier
                // changes do not alter the terms.
                book.active().add(new ContractAttachments.Contract(o.id(), o.template().key(),
                        o.need(), o.minTier(), 0, o.tier()));
                ContractAttachments.set(p, book);
                LAST.put(p.getUUID(), "Taken: " + o.template().title() + ".");
                p.level().playSound(null, p.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                        SoundSource.PLAYERS, 1f, 1f);
                return null;
            }
        }
        return "That work is no longer on offer.";
    }

    /**
     * Returns null on success after paying and saving, or a short refusal string that act shows on
     * the board.
     */
    private static String turnIn(ServerPlayer p, Hub hub, String id) {
        ContractAttachments.Book book = ContractAttachments.get(p);
        ContractAttachments.Contract held = null;
        for (ContractAttachments.Contract c : book.active()) {
            if (c.id().equals(id)) held = c;
        }
        if (held == null) return "You don't hold that contract.";
        // A contract is paid only at the hub that posted it, read from the id prefix.
        if (hubOf(id) != hub) return "That contract is paid out at the " + hubOf(id).hall + ".";
        Template tpl = template(held.template());
        // A held contract whose template key no longer exists is dropped without payment.
        if (tpl == null) {
            book.active().remove(held);
            ContractAttachments.set(p, book);
            return "That contract has lapsed.";
        }

        if (tpl.kind() == Kind.GATHER) {
            Item item = tpl.item().get();
            // The full count is checked before anything is taken, so a short inventory loses
            // nothing.
            if (carried(p, item) < held.need()) {
                return "Bring " + held.need() + " " + tpl.label() + ". You carry " + carried(p, item) + ".";
            }
            int left = held.need();
            Inventory inv = p.getInventory();
            // Takes from slots in inventory order until need is met. With need 7 and stacks of 5
            // and 4, it takes 5 and then 2.
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                ItemStack s = inv.getItem(i);
                if (s.is(item)) {
                    int take = Math.min(left, s.getCount());
                    s.shrink(take);
                    left -= take;
                }
            }
            inv.setChanged();
        } else if (held.have() < held.need()) {
            return "Not done yet: " + held.have() + " of " + held.need() + ".";
        }

        // Pay. The reward text is built before paying, so the receipt shown
        // matches what is paid.
        int tier = held.tier();
        String reward = rewardText(tpl, tier, book);
        // Spirit is added to damage power, then refreshEarned runs after the change.
        EnergyAttachments.setDamagePower(p, EnergyAttachments.getDamagePower(p) + spirit(tpl, tier));
        StatManager.refreshEarned(p);
        int c = crystals(tpl, tier);
        if (c > 0) QuestManager.giveOrDrop(p, new ItemStack(ModItems.SPIRIT_CRYSTAL.get(), c));
        ItemStack g = goods(tpl, tier);
        if (!g.isEmpty()) QuestManager.giveOrDrop(p, g);
        // The bonus point and its counter use the contract's stored tier, and stop once
        // POINTS_PER_TIER points have been paid for that tier.
        if (pointsLeft(book, tier) > 0) {
            StatManager.addBonus(p, 1);
            book.counters().merge("points_t" + tier, 1, Integer::sum);
        }

        // A lifetime count of paid contracts across all hubs.
        book.counters().merge("contracts_done", 1, Integer::sum);
        book.active().remove(held);
        // Recording the id makes the board show a DONE row and makes accept refuse it for the rest
        // of the day.
        book.done().add(id);
        ContractAttachments.set(p, book);
        // Quest progress counts paid contracts, whatever hub paid them.
        QuestManager.bump(p, "contracts", 1);

        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.8f, 1.2f);
        p.sendSystemMessage(Component.literal("Contract fulfilled: " + tpl.title())
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal("  (" + reward + ")").withStyle(ChatFormatting.GREEN)));
        // The receipt is carried to act, which shows it above the refreshed board.
        LAST.put(p.getUUID(), "Paid: " + reward + ".");
        return null;
    }

    /**
     * Works on a contract from any hub and costs nothing. The id is not put into done, so the same
     * offer can be taken again that day.
     */
    private static String abandon(ServerPlayer p, String id) {
        ContractAttachments.Book book = ContractAttachments.get(p);
        boolean removed = book.active().removeIf(c -> c.id().equals(id));
        if (!removed) return "You don't hold that contract.";
        ContractAttachments.set(p, book);
        LAST.put(p.getUUID(), "Contract torn up.");
        return null;
    }

    // --- Hunt credit ----------------------------------------------------------

    /**
     * Hakusho kills credit active hunts and bounties for every player
     * {@link KillCredit} credits for the kill. Partners and minions don't
     * count.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    static void onDeath(LivingDeathEvent event) {
        // Only HakushoMob deaths are considered; other living entities are ignored.
        if (!(event.getEntity() instanceof HakushoMob mob)) return;
        if (mob.getPartnerOf() != null || mob.isMinion()) return;
        // Every player KillCredit credits for the kill gets progress, not only the one who struck
        // last.
        for (ServerPlayer p : KillCredit.credited(event)) hunted(p, mob);
    }

    private static void hunted(ServerPlayer killer, HakushoMob mob) {
        ContractAttachments.Book book = killer.getData(ContractAttachments.BOOK);
        // Players holding no contracts are skipped before the mob's race and tier are looked up.
        if (book.active().isEmpty()) return;

        Race race = TierMobs.raceOf(mob);
        int tier = TierMobs.tierOf(mob);
        // Any role other than MOB counts as a champion for bounties.
        boolean champion = mob.getKind().role != MobKind.Role.MOB;

        // The copy is edited and then stored with set, so the book returned by getData is not
        // changed in place.
        ContractAttachments.Book copy = book.copy();
        boolean changed = false;
        for (int i = 0; i < copy.active().size(); i++) {
            ContractAttachments.Contract c = copy.active().get(i);
            Template tpl = template(c.template());
            if (tpl == null || tpl.kind() == Kind.GATHER) continue;
            if (c.have() >= c.need() || tpl.race() != race) continue;
            // A bounty needs a champion of the right race at any tier. A hunt needs the mob's tier
            // to be at least the contract's minTier.
            if (tpl.kind() == Kind.BOUNTY ? !champion : tier < c.minTier()) continue;
            // Each kill adds one to every matching contract, so a single kill can advance two held
            // contracts for the same race.
            ContractAttachments.Contract next = c.withHave(c.have() + 1);
            copy.active().set(i, next);
            changed = true;
            boolean done = next.have() >= next.need();
            // The overlay points back to the issuing hall, or to the partner when the hub is the
            // partner or unknown.
            Hub hub = hubOf(c.id());
            killer.sendOverlayMessage(Component.literal(tpl.title() + ": " + next.have() + "/" + next.need()
                    + (done ? "  - done. Back to "
                    + (hub == null || hub == Hub.PARTNER ? "your partner" : "the " + hub.hall) + " to be paid." : ""))
                    .withStyle(done ? ChatFormatting.GREEN : ChatFormatting.GOLD));
        }
        // Saved once after the loop, and only if some contract advanced.
        if (changed) ContractAttachments.set(killer, copy);
    }

    /** Compact progress lines, one per held contract. */
    public static List<String> summary(ServerPlayer p) {
        // Gather lines show carried items capped at need, as the board does; hunts and bounties
        // show the stored count.
        List<String> lines = new ArrayList<>();
        for (ContractAttachments.Contract c : p.getData(ContractAttachments.BOOK).active()) {
            Template tpl = template(c.template());
            if (tpl == null) continue;
            Hub hub = hubOf(c.id());
            // Gather progress is read live from the inventory, so it can fall if items are used or
            // dropped.
            int have = tpl.kind() == Kind.GATHER
                    ? Math.min(c.need(), carried(p, tpl.item().get()))
                    : c.have();
            lines.add(tpl.title() + " " + have + "/" + c.need() + " ("
                    + (hub == null ? "?" : hub == Hub.PARTNER ? "partner" : hub.hall) + ")");
        }
        return lines;
    }

    static {
        // --- Human hub. ---------------------------------------------------------

        hunt("h_cull", Hub.HUMAN, null, Race.DEMON, 4, "Cull the Crossing",
                "Demons slip through the thinned barrier and feed on the countryside. "
                        + "Put down {n} of them, {tier} or stronger.");

        // Aware-human hunts start lower, at base 3, than the base-4 hunts around them.
        hunt("h_outlaw", Hub.HUMAN, null, Race.AWARE_HUMAN, 3, "Outlaw Psychics",
                "Spirit-aware rogues sell their gifts to whoever pays most. Stop {n} of them, "
                        + "{tier} or stronger. The office does not ask how.");

        hunt("h_wild", Hub.HUMAN, null, Race.SPIRIT_BEAST, 4, "Wild Ones",
                "Beasts strayed out of the spirit world are taking livestock and worse. Put {n} "
                        + "down for good, {tier} or stronger.");

        gather("h_horns", Hub.HUMAN, null, ModItems.DEMON_HORN, "Demon Horns", 3, 1,
                "Proof of the Crossing",
                "The office pays for culling only on proof. Bring {n} {item}.");

        // Because this asks for Spirit Crystals, crystals() pays none for it.
        gather("h_crystal", Hub.HUMAN, null, ModItems.SPIRIT_CRYSTAL, "Spirit Crystals", 4, 2,
                "Crystal Requisition",
                "Wards and barriers drink Spirit Crystals faster than the mines give them up. "
                        + "Bring {n}.");

        // goods() pays nothing back here, since the human hub's own goods are the item asked for.
        gather("h_ofuda", Hub.HUMAN, null, ModItems.OFUDA_SCRAP, "Ofuda Scraps", 3, 1,
                "Confiscated Talismans",
                "Rogue talismans are dangerous in the wrong hands. Bring {n} {item} for safekeeping.");

        // Bounties have no {n} or {tier} in their text; any champion or elite of the race
        // completes them.
        bounty("h_b_demon", Hub.HUMAN, null, Race.DEMON, "Bounty: A Named Demon",
                "Something with a name has crossed over. End it: any demon champion or elite.");

        bounty("h_b_outlaw", Hub.HUMAN, null, Race.AWARE_HUMAN, "Bounty: Outlaw Champion",
                "The outlaw psychics keep champions in their hideouts. Bring one of them down.");

        // --- Demon hub. ---------------------------------------------------------

        hunt("d_patrol", Hub.DEMON, null, Race.COSMIC_OFFICIAL, 4, "Break the Patrol",
                "Reikai patrols sniff along our borders with their writs and seals. Show them "
                        + "the border has teeth: {n} officials, {tier} or stronger.");

        hunt("d_trespass", Hub.DEMON, null, Race.AWARE_HUMAN, 4, "Trespassers",
                "Mortal psychics come to Makai hunting trophies. Make trophies of {n} of them, "
                        + "{tier} or stronger.");

        hunt("d_hunt", Hub.DEMON, null, Race.SPIRIT_BEAST, 4, "The Hunt",
                "The beasts grow fat in the wilds. Thin them: {n} spirit beasts, {tier} or "
                        + "stronger.");

        gather("d_seals", Hub.DEMON, null, ModItems.SEAL_FRAGMENT, "Sovereign Seal Fragments", 3, 1,
                "Broken Seals",
                "The broker likes to know what the court has lost. Bring {n} {item}.");

        // The demon hub's own goods are Brimstone Shards, so this contract pays none.
        gather("d_brimstone", Hub.DEMON, null, ModItems.BRIMSTONE_SHARD, "Brimstone Shards", 4, 2,
                "Brimstone Tithe",
                "The forges of the city burn brimstone day and night. Bring {n} {item}.");

        gather("d_pelts", Hub.DEMON, null, ModItems.WILD_PELT, "Wild Pelts", 3, 1,
                "Pelts for the Tanners",
                "Bring {n} {item}. Fresh ones. The tanners can tell.");

        // Bloodroot starts at 6 and adds 2 per tier: 16 at tier 5.
        gather("d_bloodroot", Hub.DEMON, null, FeastItems.BLOODROOT, "Bloodroot", 6, 2,
                "Bloodroot Harvest",
                "The taverns brew with bloodroot and the taverns are always dry. Bring {n} roots.");

        bounty("d_b_court", Hub.DEMON, null, Race.COSMIC_OFFICIAL, "Bounty: Court Champion",
                "The Judgment Hall keeps champions of the court. Humble one of them.");

        bounty("d_b_beast", Hub.DEMON, null, Race.SPIRIT_BEAST, "Bounty: Alpha of the Wild",
                "Somewhere a beast has grown too proud. Bring down any beast champion.");

        // --- Spirit hub. --------------------------------------------------------

        hunt("s_writ", Hub.SPIRIT, null, Race.DEMON, 4, "Writ of Judgment",
                "Demons stray past the limits of their sentence. Serve the writ on {n} of them, "
                        + "{tier} or stronger.");

        hunt("s_rogue", Hub.SPIRIT, null, Race.AWARE_HUMAN, 3, "Rogue Psychics",
                "Some mortals use spirit power to prey on their own kind. The court wants {n} of "
                        + "them stopped, {tier} or stronger.");

        hunt("s_tainted", Hub.SPIRIT, null, Race.SPIRIT_BEAST, 4, "Tainted Beasts",
                "Beasts soured by demon energy prowl the gardens. Put {n} to rest, {tier} or "
                        + "stronger.");

        gather("s_evidence", Hub.SPIRIT, null, ModItems.DEMON_HORN, "Demon Horns", 3, 1,
                "Evidence for the Court",
                "Judgment needs evidence, and the court is very fond of judgment. Bring {n} {item}.");

        // Like h_crystal, this pays no crystals because it asks for them.
        gather("s_upkeep", Hub.SPIRIT, null, ModItems.SPIRIT_CRYSTAL, "Spirit Crystals", 4, 2,
                "Barrier Upkeep",
                "The barrier holds because we feed it. Bring {n} {item}.");

        // The spirit hub's own goods are lotus petals, so this contract pays none back.
        gather("s_lotus", Hub.SPIRIT, null, FeastItems.SPIRIT_LOTUS_PETAL, "Spirit Lotus Petals", 6, 2,
                "Lotus for the Ferry",
                "The ferry lamps on the river burn lotus oil. Bring {n} {item}.");

        bounty("s_b_demon", Hub.SPIRIT, null, Race.DEMON, "Warrant: Demon Champion",
                "A standing warrant names every demon champion and elite. Execute it on one.");

        bounty("s_b_outlaw", Hub.SPIRIT, null, Race.AWARE_HUMAN, "Warrant: Outlaw Champion",
                "The outlaw psychics' champions are long overdue for judgment. Deliver it to one.");

        // --- Partner work, one list per path. -----------------------------------

        hunt("pe_patrol", Hub.PARTNER, Path.EVIL, Race.COSMIC_OFFICIAL, 4, "Bite the Leash",
                "The court's dogs keep coming for us. Tear into {n} officials, {tier} or "
                        + "stronger, and they'll think twice.");

        // The partner templates below are dealt only when the path matches the player's, so each
        // path draws from its own list.
        hunt("pe_trespass", Hub.PARTNER, Path.EVIL, Race.AWARE_HUMAN, 4, "Mortal Meat",
                "Mortals with power taste of it. Hunt {n} of them, {tier} or stronger.");

        gather("pe_seals", Hub.PARTNER, Path.EVIL, ModItems.SEAL_FRAGMENT, "Sovereign Seal Fragments", 3, 1,
                "Trophies of the Court",
                "Bring me {n} {item}. I want them to see what's left of their seals.");

        gather("pe_bloodroot", Hub.PARTNER, Path.EVIL, FeastItems.BLOODROOT, "Bloodroot", 6, 2,
                "Bitter Roots",
                "Dig me {n} {item}. It keeps the hunger quiet.");

        // Each path list has a single bounty, so from tier 3 every partner board gets that bounty
        // unless it has already been used.
        bounty("pe_b_court", Hub.PARTNER, Path.EVIL, Race.COSMIC_OFFICIAL, "Their Champion",
                "The court sends its champions after things like us. Kill one first.");

        hunt("pg_writ", Hub.PARTNER, Path.GOOD, Race.DEMON, 4, "Serve the Sentence",
                "Demons have strayed past their sentence. Help me serve it on {n} of them, "
                        + "{tier} or stronger.");

        hunt("pg_tainted", Hub.PARTNER, Path.GOOD, Race.SPIRIT_BEAST, 4, "Your Fallen Kin",
                "Some of your kind have gone sour with demon energy. Put {n} to rest, {tier} or "
                        + "stronger. It's a mercy.");

        gather("pg_horns", Hub.PARTNER, Path.GOOD, ModItems.DEMON_HORN, "Demon Horns", 3, 1,
                "Evidence",
                "The court needs proof of every judgment. Bring {n} {item}.");

        // Partner goods are always empty, so partner gathers pay spirit, crystals and the stat
        // point only.
        gather("pg_lotus", Hub.PARTNER, Path.GOOD, FeastItems.SPIRIT_LOTUS_PETAL, "Spirit Lotus Petals", 6, 2,
                "Lotus Petals",
                "Bring me {n} {item}. The ferry lamps are running dry.");

        bounty("pg_b_demon", Hub.PARTNER, Path.GOOD, Race.DEMON, "A Standing Warrant",
                "There's a warrant on every demon champion. Execute it on one, partner.");

        // Neutral partner work also serves players with no path, through partnerPath.
        hunt("pn_cull", Hub.PARTNER, Path.NEUTRAL, Race.DEMON, 4, "Keep the Town Safe",
                "Demons have been prowling near where I live. Drive off {n} of them, {tier} or "
                        + "stronger.");

        hunt("pn_outlaw", Hub.PARTNER, Path.NEUTRAL, Race.AWARE_HUMAN, 3, "Bad People",
                "There are people with power who use it on the rest of us. Stop {n} of them, "
                        + "{tier} or stronger.");

        gather("pn_horns", Hub.PARTNER, Path.NEUTRAL, ModItems.DEMON_HORN, "Demon Horns", 3, 1,
                "Proof",
                "The Ward Office pays me for proof. Bring {n} {item} and we'll split it.");

        gather("pn_ofuda", Hub.PARTNER, Path.NEUTRAL, ModItems.OFUDA_SCRAP, "Ofuda Scraps", 3, 1,
                "Talismans",
                "Bring me {n} {item}. I'm learning to read them.");

        // If this bounty is used, the third slot falls back to an unused hunt or gather.
        bounty("pn_b_demon", Hub.PARTNER, Path.NEUTRAL, Race.DEMON, "Something Big",
                "There's something big out there with a name. You're bigger. Prove it on any "
                        + "demon champion.");
    }
}
