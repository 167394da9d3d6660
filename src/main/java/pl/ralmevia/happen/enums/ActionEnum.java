/*
 * Lists six action kinds, covering choose, type, update and custom variants.
 */
package pl.ralmevia.happen.enums;

public enum ActionEnum {
   CHOOSE_WHAT,
   CHOOSE_WHEN,
   TYPE_WHAT,
   CHOOSE_WHAT_UPDATE,
   CHOOSE_WHEN_UPDATE,
   CUSTOM_WHAT
}
