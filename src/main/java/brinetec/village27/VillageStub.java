/*
 * Declares an empty final class with no fields or methods.
 */
package brinetec.village27;

public final class VillageStub
{
}
