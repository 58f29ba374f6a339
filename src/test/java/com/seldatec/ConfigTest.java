/*
 * Checks that a config reload event copies the mod's decay-day setting into Kekkai, and that a
 * reload of some other spec leaves it unchanged. reload() sets one value by its dotted path, then
 * posts a Reloading event for the mod's spec on the mod bus.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.seldatec.claim.Kekkai;

import example.Start;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

class ConfigTest {

    @SuppressWarnings("unchecked")
    private static void reload(String path, int value) {
        for (ModConfigSpec.ConfigValue<?> v : HakushoConfig.SPEC.getValues()) {
            // A path that matches nothing sets nothing. The cast is unchecked, so the path must
            // name an integer value.
            if (v.getPath().equals(path)) ((ModConfigSpec.ConfigValue<Integer>) v).set(value);
        }
        Start.modBus().post(new ModConfigEvent.Reloading(new ModConfig(ModConfig.Type.SYNCED, HakushoConfig.SPEC)));
    }

    @Test
    void e16ReloadAppliesTheSettings() {
        Game.server();
        assertEquals(30, Kekkai.DECAY_DAYS); // the loading applied the defaults
        reload("kekkai.decayDays", 7);
        assertEquals(7, Kekkai.DECAY_DAYS);
        // another config of the mod reloading leaves these settings alone
        Start.modBus().post(new ModConfigEvent.Reloading(
                new ModConfig(ModConfig.Type.SYNCED, new ModConfigSpec.Builder().build())));
        assertEquals(7, Kekkai.DECAY_DAYS);
        // Restoring 30 leaves the default in place for other tests.
        reload("kekkai.decayDays", 30);
        assertEquals(30, Kekkai.DECAY_DAYS);
    }
}
