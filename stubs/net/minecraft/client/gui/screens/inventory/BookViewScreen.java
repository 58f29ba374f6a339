// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.WrittenBookContent;

/** A written book: the shown page's text, and buttons to turn the pages. */
public class BookViewScreen extends Screen {
    private final List<Filterable<Component>> pages;
    private int page;

    public BookViewScreen(WrittenBookContent book) {
        super(Component.literal(book.title().raw()));
        this.pages = book.pages();
    }

    @Override
    protected void init() {
        addRenderableWidget(new Button.Plain(width / 2 - 60, 190, 23, 13, Component.literal("<"), b -> turn(-1),
                Button.DEFAULT_NARRATION));
        addRenderableWidget(new Button.Plain(width / 2 + 37, 190, 23, 13, Component.literal(">"), b -> turn(1),
                Button.DEFAULT_NARRATION));
    }

    private void turn(int by) {
        // Both buttons always stay visible here and turning clamps at the ends; the game's screen
        // hides each button on the page where it has nowhere to go.
        page = Math.max(0, Math.min(pages.size() - 1, page + by));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!pages.isEmpty()) g.text(font, pages.get(page).raw(), width / 2 - 55, 30, 0xFF000000, false);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
