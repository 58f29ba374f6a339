/*
 * Shows a paged list of contracts on the client and turns each button click into a "contract"
 * network message made of an action and a row id. show either swaps new board data into an open
 * screen for the same hub or opens a new screen. init then sizes the panel, clamps the page and
 * lays out each row's buttons. extractRenderState draws the rows for the same page slice, so both
 * depend on the same perPage and page. The paging buttons and a refreshed board both go through
 * rebuildWidgets, which runs init again.
 */
package com.seldatec.town.client;

import com.seldatec.client.ClientNetwork;
import com.seldatec.client.Gui;
import com.seldatec.town.ContractBoard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The contract board (client side). Rows are paged so they fit the window, and each row carries
 * its own action: accept, turn in, or abandon. The board's notice and footer are shown below.
 */
public class ContractScreen extends Screen {
    private static final int W = 380;
    private static final int ROW = 50;
    /**
     * Packed ARGB colours; they are negative because their top (alpha) byte is 0xFF, which sets
     * the sign bit.
     */
    private static final int TEXT = -2568000, DIM = -7699336, GREEN = -5715808, BAD = -3112840, DONE = -9803162;

    private ContractBoard board;
    /**
     * Layout values computed in init and read while rendering; init never resets page, so the
     * current page survives a rebuild and is only clamped there.
     */
    private int left, top, panelHeight, perPage, page;

    private ContractScreen(ContractBoard board) {
        super(Component.literal(board.title()));
        this.board = board;
    }

    public static void show(ContractBoard board) {
        Minecraft mc = Minecraft.getInstance();
        // An open screen is reused only when its hub equals the new board's hub; a board for
        // another hub opens a fresh screen at page 0.
        if (mc.gui.screen() instanceof ContractScreen open && open.board.hub().equals(board.hub())) {
            open.board = board;
            open.rebuildWidgets();      // refresh in place, keep the page where it is
        } else {
            mc.gui.setScreen(new ContractScreen(board));
        }
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        int rows = board.rows().size();
        // As many 50-pixel rows as fit once 120 pixels are set aside for the header and footer,
        // capped at the row count and never below 1, which keeps the next division from dividing
        // by zero; height 400 with 12 rows gives min(12, 5) = 5.
        perPage = Math.max(1, Math.min(rows, (height - 120) / ROW));
        // Ceiling division: 12 rows at 5 per page gives 3 pages, and 0 rows still gives 1 page.
        int pages = Math.max(1, (rows + perPage - 1) / perPage);
        page = Math.min(page, pages - 1);                       // the list may have shrunk
        // A 56-pixel header, a 6-pixel gap, the rows and 40 pixels for the notice and buttons; 5
        // rows per page gives 352.
        panelHeight = 56 + 6 + perPage * ROW + 40;
        left = width / 2 - W / 2;
        // Centred vertically, but kept at least 4 pixels from the top when the panel is taller
        // than the window.
        top = Math.max(4, height / 2 - panelHeight / 2);

        int y = top + 56 + 6;
        for (int i = page * perPage; i < Math.min(rows, (page + 1) * perPage); i++) {
            ContractBoard.Row r = board.rows().get(i);
            // The buttons share an 80-pixel column 8 pixels in from the right edge; rendering
            // keeps row text out of it through textW.
            int bx = left + W - 88;
            // A click only sends the "action:id" message and changes no local state; DONE and any
            // other state get no buttons.
            switch (r.state()) {
                case ContractBoard.OFFERED -> addRenderableWidget(Gui.button(bx, y + 4, 80, 16, "Accept",
                        b -> ClientNetwork.send("contract", "accept:" + r.id())));
                case ContractBoard.ACTIVE -> addRenderableWidget(Gui.button(bx, y + 22, 80, 14, "Abandon",
                        b -> ClientNetwork.send("contract", "abandon:" + r.id())));
                case ContractBoard.READY -> {
                    addRenderableWidget(Gui.button(bx, y + 4, 80, 16, "Turn in",
                            b -> ClientNetwork.send("contract", "turnin:" + r.id())));
                    addRenderableWidget(Gui.button(bx, y + 22, 80, 14, "Abandon",
                            b -> ClientNetwork.send("contract", "abandon:" + r.id())));
                }
                default -> { }
            }
            y += ROW;
        }

        int by = top + panelHeight - 22;
        if (pages > 1) {
            addRenderableWidget(Gui.button(left + 8, by, 20, 16, "<",
                    b -> { page = (page + pages - 1) % pages; rebuildWidgets(); }));
            addRenderableWidget(Gui.button(left + 32, by, 20, 16, ">",
                    b -> { page = (page + 1) % pages; rebuildWidgets(); }));
        }
        addRenderableWidget(Gui.button(left + W - 68, by, 60, 16, "Leave", b -> onClose()));
    }

    private static String fit(Font font, String s, int width) {
        // Text that fits is returned unchanged; otherwise it is cut so the two-dot suffix still
        // fits within width.
        return font.width(s) <= width ? s : font.plainSubstrByWidth(s, width - font.width("..")) + "..";
    }

    private int wrap(GuiGraphicsExtractor g, String text, int x, int y, int width, int color, int maxLines) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = line.length() == 0 ? word : line + " " + word;
            if (font.width(test) > width && line.length() > 0) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            String s = lines.get(i);
            if (i == maxLines - 1 && lines.size() > maxLines) {
                s = fit(font, s + " ...", width);
            }
            g.text(font, s, x, y, color, true);
            y += 10;
        }
        return y;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Gui.panel(g, left, top, W, panelHeight);
        // The panel is drawn before super, so the widgets appear on top of it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Gui.title(g, this.font, board.title(), left + 10, top + 6, W - 20);

        String who = board.speaker() + ": ";
        g.text(this.font, who, left + 10, top + 22, Gui.GOLD, true);
        // The quoted greeting starts right after the speaker label, takes the width left over and
        // is limited to one line.
        wrap(g, "\"" + board.greeting() + "\"", left + 10 + this.font.width(who), top + 22,
                W - 24 - this.font.width(who), TEXT, 1);

        int y = top + 56 + 6;
        int rows = board.rows().size();
        if (rows == 0) {
            g.text(this.font, "No work today. Come back tomorrow.", left + 10, y, DIM, true);
        }
        // The same slice as in init, so each row is drawn at the y where its buttons were placed.
        for (int i = page * perPage; i < Math.min(rows, (page + 1) * perPage); i++) {
            ContractBoard.Row r = board.rows().get(i);
            int x = left + 10;
            // The panel width minus margins, the button column and a gap: 380 - 20 - 80 - 12 =
            // 268.
            int textW = W - 20 - 80 - 12;
            g.fill(left + 6, y - 3, left + W - 6, y + ROW - 5,
                    r.state() == ContractBoard.READY ? 0x2240A040 : r.state() == ContractBoard.DONE ? 0x11000000 : 0x18FFFFFF);
            int titleColor = switch (r.state()) {
                case ContractBoard.ACTIVE -> TEXT;
                case ContractBoard.READY -> GREEN;
                case ContractBoard.DONE -> DONE;
                default -> Gui.GOLD;
            };
            String tag = switch (r.state()) {
                case ContractBoard.ACTIVE -> "  [in hand]";
                case ContractBoard.READY -> "  [ready]";
                case ContractBoard.DONE -> "  [paid]";
                default -> "";
            };
            // The title is cut 40 pixels short, which leaves room for the right-aligned have/need
            // counter.
            g.text(this.font, fit(this.font, r.title() + tag, textW - 40), x, y, titleColor, true);
            if (r.state() != ContractBoard.DONE && r.need() > 0) {
                String n = r.have() + "/" + r.need();
                g.text(this.font, n, x + textW - this.font.width(n), y, r.have() >= r.need() ? GREEN : TEXT, true);
            }
            int ty = wrap(g, r.text(), x, y + 11, textW, r.state() == ContractBoard.DONE ? DONE : DIM, 2);
            if (r.state() == ContractBoard.ACTIVE || r.state() == ContractBoard.READY) {
                int bw = textW;
                // The bar sits below the description but no higher than y + 31, so a short
                // description does not move it up.
                int by = Math.max(ty, y + 31);
                g.fill(x - 1, by - 1, x + bw + 1, by + 3, 0xFF0C0C10);
                g.fill(x, by, x + bw, by + 2, 0xFF2A2A30);
                // The fill is have/need capped at 1, with Math.max guarding a need of zero; 3 of 8
                // over 268 pixels fills round(100.5) = 101.
                g.fill(x, by, x + (int) Math.round(bw * Math.min(1.0, (double) r.have() / Math.max(1, r.need()))), by + 2, 0xFFB8903A);
            }
            g.text(this.font, fit(this.font, "Pay: " + r.reward(), textW), x, y + 37,
                    r.state() == ContractBoard.DONE ? DONE : 0xFFB8C890, true);
            y += ROW;
        }

        int fy = top + panelHeight - 36;
        if (!board.notice().isEmpty()) {
            g.text(this.font, fit(this.font, board.notice(), W - 20), left + 10, fy - 2, board.good() ? GREEN : BAD, true);
        }
        // The footer fits between the paging buttons, which end at left + 52, and the Leave button
        // at left + 312: it starts at left + 60 and is 240 pixels wide.
        wrap(g, board.footer(), left + 60, top + panelHeight - 18, W - 140, DIM, 1);
    }
}
