// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once on the mod bus during loading: every DeferredRegister on that bus hands out its entries. */
public class RegisterEvent extends Event implements IModBusEvent {
}
