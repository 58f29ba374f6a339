/*
 * An empty final class whose private constructor blocks instantiation from outside.
 */
package com.seldatec.ability;

final class AbilityProps {
    private AbilityProps() {}
}
