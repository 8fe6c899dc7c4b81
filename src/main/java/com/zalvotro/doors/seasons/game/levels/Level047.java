/*
 * Sets up level 47 from items, hotspot buttons, a DelayedCall and six boolean flags that track a
 * multi-step sequence. The tap spot and the sand spot each accept emptyBucket once and pass
 * waterBucket or sandBucket to ba().d. The mix spot accepts water, sand or cement and sets a
 * matching flag. The DelayedCall's Runnable checks those three flags, then swaps emptyBucket for
 * groutBucket, and it does this only once. Later tap clicks handle grate and groutBucket, and the
 * final step calls Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.DelayedCall;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ParticleEffect;
import f.f.a.a.d.a.Sprite;

public class Level047 extends BaseLevel {
	{
		C = 47;
	}

	// VARS
	public Sprite asphalt;
	public Sprite placedGrate;
	public Item emptyBucket;
	public Item waterBucket;
	public Item sandBucket;
	public Item groutBucket;
	public Item cement;
	public Item grate;
	public Button mixSpot;
	public Button tapSpot;
	public Button sandSpot;
	public DelayedCall delayedCall;
	/**
	 * All six flags are cleared in aa(). waterTaken and sandTaken limit each source hotspot to one
	 * use. groutMade stops the DelayedCall body from running twice.
	 */
	public boolean waterAdded, waterTaken, sandAdded, cementAdded, sandTaken, groutMade;
	public ParticleEffect particles;

	@Override
	public void aa() {
		super.aa();

		// Background
		Background background = new Background(C);

		// Particles
		particles = new ParticleEffect(C);
		particles.d(110f, 140f);
		particles.f(250f, 320f);

		// Asphalt
		asphalt = new Sprite(C, "asphalt.png");
		asphalt.d(55f, 0f);

		// Placed Grate
		placedGrate = new Sprite(C, "grate_placed.png");
		placedGrate.d(108f, 0f);

		// Items
		emptyBucket = new Item(C, "bucket_empty.png");
		emptyBucket.d(412f, 128f);

		waterBucket = new Item(C, "bucket_water.png");
		waterBucket.d(173f, -8f);

		sandBucket = new Item(C, "bucket_sand.png");
		sandBucket.d(402f, 91f);

		groutBucket = new Item(C, "bucket_grout.png");
		groutBucket.d(0f, 260f);

		cement = new Item(C, "cement.png");
		cement.d(74f, 465f);

		grate = new Item(C, "grate.png");
		grate.d(115f, 118f);

		// Hotspots
		mixSpot = new Button(0f, 150f, 110f, 250f); // Mixing spot
		tapSpot = new Button(95f, 0f, 250f, 120f); // Water
		sandSpot = new Button(370f, 70f, 110f, 150f); // Sand

		// Delayed call
		delayedCall = new DelayedCall(new float[] {2f, -2f, 2f, -2f}, new Runnable() {
			@Override
			public void run() {
				// All three ingredient flags must be set. Setting groutMade inside the block makes
				// later runs skip it, even though delayedCall.L() is also called.
				if (cementAdded && waterAdded && sandAdded && !groutMade) {
					delayedCall.L();
					SoundManager.c().i();
					groutMade = true;
					ba().e(emptyBucket);
					groutBucket.V();
					ba().d(groutBucket);
				}
			}
		}, 3f, 0f);

		// Add elements
		b(background);
		b(particles);
		b(delayedCall);
		b(grate);
		b(cement);
		b(mixSpot);
		b(sandSpot);
		b(emptyBucket);
		b(waterBucket);
		b(sandBucket);
		b(groutBucket);
		b(placedGrate);
		b(tapSpot);
		b(asphalt);

		// Set default state
		waterAdded = waterTaken = sandAdded = sandTaken = groutMade = cementAdded = false;

		placedGrate.T(); // Hide placed grate
		placedGrate.m(0f);
		placedGrate.a(Touchable.disabled);
		placedGrate.U();

		asphalt.T(); // Hide asphalt
		asphalt.m(0f);
		asphalt.a(Touchable.disabled);

		groutBucket.T(); // Hide grout bucket
		waterBucket.T(); // Hide water item
		sandBucket.T(); // Hide sand item

		// - INITIALIZE EVENTS -

		// Sand pile
		sandSpot.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// Once sandTaken is set, this branch cannot run again, and sandSpot.L() is called
				// on the same click.
				if (!sandTaken && ba().c(emptyBucket)) {
					ba().e();
					SoundManager.c().g();

					// Add sand
					sandTaken = true;
					sandSpot.L(); // Hide button
					sandBucket.V(); // Show sand item
					ba().d(sandBucket);
				}
			}
		});

		// Slot
		mixSpot.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// The branches are checked in the order water, sand, cement, and only the first
				// match runs on a click.
				if (ba().c(waterBucket)) {
					// Water to bucket
					ba().e();
					SoundManager.c().e();
					waterAdded = true;
					// The bucket is moved to the click point relative to mixSpot, minus half of
					// emptyBucket.D(). For example, mixSpot.E() = 0, x = 50 and D() = 60 give an x
					// of 20.
					emptyBucket.d(mixSpot.E() + x - emptyBucket.D() / 2, mixSpot.F() + y);
					ba().d(emptyBucket);
				} else if (ba().c(sandBucket)) {
					// Sand to bucket
					ba().e();
					SoundManager.c().e();
					sandAdded = true;
					emptyBucket.d(mixSpot.E() + x - emptyBucket.D() / 2, mixSpot.F() + y);
					ba().d(emptyBucket);
				} else if (ba().c(cement)) {
					// Add cement
					ba().e();
					SoundManager.c().e();
					cementAdded = true;
				}
			}
		});

		// Tap
		tapSpot.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// The tap branches form a chain: the bucket branch needs waterTaken to be false,
				// the grate branch needs it true, and the last group runs only while
				// placedGrate.J() holds.
				if (!waterTaken && ba().c(emptyBucket)) {
					ba().e();
					SoundManager.c().g();

					waterTaken = true;
					waterBucket.V();
					ba().d(waterBucket);
				} else if (waterTaken && ba().c(grate)) {
					ba().e();
					SoundManager.c().e();

					placedGrate.o(0.3f);
				} else if (placedGrate.J()) {
					if (ba().c(groutBucket)) {
						ba().e();
						SoundManager.c().e();

						asphalt.o(0.3f);
						Z();
					} else if (!asphalt.J() && placedGrate.m().b == 0) {
						SoundManager.c().g();
						placedGrate.a(Actions.a(2, Actions.b(
							Actions.a(2f, 1f, 0.1f, Interpolation.x),
							Actions.a(-4f, -2f, 0.1f, Interpolation.x),
							Actions.a(2f, 1f, 0.1f, Interpolation.x))));
					}
				}
			}
		});
	}

	@Override
	public void ha() {
		// Play the sfx
		SoundManager.c().a("sfx/main/magical_thing.mp3");

		// Hide hotspots
		tapSpot.L();
		// ha() plays a sound, calls L() on the tap and mix hotspots, then calls particles.b(true).
		mixSpot.L();

		particles.b(true);
	}

	@Override
	public boolean Y() {
		return true;
	}
}
