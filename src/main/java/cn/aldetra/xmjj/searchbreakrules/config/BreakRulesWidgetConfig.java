/*
 * Declares an empty configuration class with no fields or methods.
 */
package cn.aldetra.xmjj.searchbreakrules.config;

public class BreakRulesWidgetConfig {
}
