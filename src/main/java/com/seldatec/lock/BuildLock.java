package com.seldatec.lock;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.Permissions;

/**
 * Build-wide switches and shared lock text.
 */
public final class BuildLock {
    /** Toggles developer-only commands. */
    public static boolean DEV_COMMANDS = false;

    /** Hint text about undoing a locked choice. */
    public static final String HINT =
        "Only a Lethe Draught can undo it - and it erases ALL your progress.";

    /** Admin = gamemaster permission. */
    public static boolean admin(CommandSourceStack source) {
        // Every admin-only command, such as /yyhmob, passes through this check; it requires only
        // the gamemaster permission level.
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private BuildLock() {}
}
