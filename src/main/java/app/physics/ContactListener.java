/*
 * Declares four contact callbacks: begin and end, pre-solve with the old manifold, and post-solve
 * with the impulse.
 */
package app.physics;

import com.appodeal.consent.ump2.Contact;
import com.appodeal.consent.ump2.ContactImpulse;
import com.appodeal.consent.ump2.Manifold;

public interface ContactListener {

	void beginContact(Contact contact);

	void endContact(Contact contact);

	void preSolve(Contact contact, Manifold oldManifold);

	void postSolve(Contact contact, ContactImpulse impulse);

}
