/*
 * Declares an empty final class that has no fields and no methods.
 */
package brinetec.craft.model;

public final class SkillRecipeHolder {}
