/*
 * Holds no members; the private constructor blocks every instance.
 */
package com.seldatec.ability;

final class PathSkills {
    private PathSkills() {}
}
