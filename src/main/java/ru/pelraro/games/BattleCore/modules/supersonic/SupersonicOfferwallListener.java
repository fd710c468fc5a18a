/*
 * Declares a public class with no fields or methods.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

public class SupersonicOfferwallListener {
}
