/*
 * Declares a single boolean accept test on a fixture.
 */
package app.physics;

import com.appodeal.consent.ump2.Fixture;

public interface FixtureFilter {

	boolean accept(Fixture fixture);
}
