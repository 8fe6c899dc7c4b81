/*
 * Builds a rotating-tile puzzle: Game lays out a 4 by 6 Grid of Cell tiles from the layout table.
 * Each code from 0 to 3 sets which of a cell's four sides are open, and code 3 cells also get a
 * second image. Tapping a cell shifts its open sides by one step and calls checkSolved. That
 * clears power from every cell, floods power from the cell at row 3, column 5 through matching
 * open sides, and calls Z on the level once every cell in column 0 is powered.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.q;
import game.engine.app.core.logic.screens.levels.BaseLevel;
import game.engine.app.core.logic.managers.Logger;
import game.engine.app.core.logic.managers.SoundManager;
import game.engine.app.core.logic.assets.AssetType;
import game.engine.app.core.view.actors.Background;
import game.engine.app.core.view.actors.Background2;
import game.engine.app.core.view.actors.Sprite;

import java.util.Arrays;

public class Level077 extends BaseLevel
{

	public Background2 doorBg;
	
	public Sprite water, boat, smoke;
	
	public Game game;
	
	public Level077() 
	{
		super();
		
		C = 77;

	    Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
	    Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
	    Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
	    
	    Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
	    
	    Sprite.registerAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }
	
	@Override
	public void aa() 
	{		
		super.aa();

		b(new Background("gfx/game/stages/08/bg.jpg"));
		
		doorBg = new Background2(C, "gfx/game/stages/08/");
		doorBg.d(115, 130, 237, 130);
		b(doorBg);
		
		water = new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
		
		boat = new Sprite(C, "boat.png", 0, 0, this);
		
		smoke = new Sprite(C, "smoke.png", 270, 81, this);
		
		game = new Game();
		b(game);
		
		boat.a(a_2.a(a_2.b(
				a_2.a(-1, -3, 1.5f, t.x),
				a_2.a(1, 3, 1.5f, t.x)
				)));
		
		smoke.a(a_2.a(a_2.b(
				a_2.d(1.2f, 1.2f, 2.0f, t.x),
				a_2.d(1.0f, 1.0f, 2.0f, t.x)
				)));
		
		smoke.b(new f_2()
		{
			@Override
			public void b(f.e.a.k.a.f_2 event, float x, float y) 
			{
				if(!game.J())
				{
					SoundManager.getInstance().playClick();
					game.b(true);

					game.a(a_2.a(a_2.b(0, 0, 1.0f, t.O), a_2.d(1.0f, 1.0f, 1.0f, t.z)));
				}
				
				super.b(event, x, y);
			}
		});
		
		game.d(150, -180);
		game.c(D() / 2f, p() / 2f);
		game.f(0);
		game.b(false);
		
		// Rotate every cell of the first column twice
		
		for (int i = 0; i < game.grid.cells.length; i++)
		{
			// Code 3 starts open only on side 0, the side through which power from its column-1
			// neighbour arrives (that neighbour sends with oppositeIndex(2) = 0). Two shifts move
			// the opening to side 2, so each of these cells needs two more taps before it can be
			// powered.
			game.grid.cells[i][0].rotate();	
			game.grid.cells[i][0].rotate();	
		}
	}
	
	@Override
	public void ha() 
	{
		SoundManager.getInstance().playSuccess();
		
		game.a(j_2.disabled);
		game.a(a_2.b(
				a_2.b(0.5f),
				a_2.a(
						a_2.b(150, -180, 1, t.N),
						a_2.d(0, 0, 1, t.y)
						),
				a_2.a()
				));

		// doorBg.Z() is reached only through the inner runnable, which is queued from inside the
		// outer one. The door step therefore always comes after the smoke, sound and boat steps.
		a(a_2.a(1.5f, a_2.a(new Runnable()
		{
			@Override
			public void run() 
			{
				smoke.j();
				smoke.l(1.0f);
				
				SoundManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");
				
				boat.a(a_2.b(
						a_2.a(-480, 0, 3.0f, t.y),
						a_2.a()
						));
				
				a(a_2.a(2.0f, a_2.a(new Runnable()
				{
					@Override
					public void run() 
					{
						doorBg.Z();
					}
				})));
			}
		})));
	}
	
	@Override
	public boolean Y() 
	{
		return true;
	}
	
	private class Game extends e_2
	{

		/**
		 * slotCount is the number of sides per cell and must equal the length of every
		 * connections, visited and neighbors array.
		 */
		public int rows = 4, columns = 6, slotCount = 4;
		public float cellWidth = 90, cellHeight = 90;
		/**
		 * Indexed as layout[row][col]. Open sides per code: 0 opens sides 1 and 3, 1 opens 0 and
		 * 3, 2 opens 0, 1 and 3, and 3 opens only side 0. Column 0 is all code 3.
		 */
		public int[][] layout = new int[][] {{3, 2, 1, 1, 2, 1}, {3, 1, 0, 2, 1, 0}, {3, 2, 1, 0, 1, 2}, {3, 2, 0, 1, 1, 2}}; 
		
		public Sprite background;
		public Grid grid;
		public f.e.a.g.e_2 start;
		
		public Sprite energy;
		
		public q images[];
		
		Game()
		{	
			images = new q[5];

			images[0] = Level077.this.b("item-0.png");
			images[1] = Level077.this.b("item-1.png");
			images[2] = Level077.this.b("item-2.png");
			images[3] = Level077.this.b("button_on.png");
			images[4] = Level077.this.b("button_off.png");

			background = new Sprite(Level077.this.C, "bg.png", 0, 0, this);

			// checkSolved reads start.a as the row and start.b as the column, giving cells[3][5].
			// That cell has code 2, so side 0 is open, as propagate(0) requires, and side 0 of
			// column 5 has no neighbour.
			start = new f.e.a.g.e_2(3, 5); 

			grid = new Grid();
			b(grid);

			energy = new Sprite(Level077.this.C, "energy.png", 352, 547, this);
			energy.W();
			energy.g(0.6f, 0.23f);
			energy.a(a_2.a(a_2.b(
					a_2.d(1.1f, 1.1f, 0.6f, t.O),
					a_2.d(0.8f, 0.8f, 0.6f, t.O)
					)));
			
			
			background.d(240 - background.D() / 2.0f, 300 - background.p() / 2.0f);
			grid.d(58, 27);
			
			// Runs before aa rotates column 0, so it sees the unrotated layout.
			checkSolved();
		}
		
		public void checkSolved()
		{
			for(int row = 0; row < rows; row++)
			{
				for (int col = 0; col < columns; col++) 
				{
					grid.cells[row][col].unpower();
				}
			}
			
			grid.cells[start.a][start.b].propagate(0);
			
			// Only column 0 decides success; powered cells elsewhere do not matter.
			for(int row = 0; row < rows; row++)
			{
				if(!grid.cells[row][0].powered) 
				{
					return;
				}
			}
			
			Level077.this.Z();
		}

		private class Grid extends e_2
		{

			public Cell[][] cells;

			Grid()
			{
				cells = new Cell[rows][columns];
				for (int row = 0; row < rows; row++) 
				{
					for (int col = 0; col < columns; col++) 
					{
						int type = layout[row][col];

						// Codes below 3 use images[code] as the sole image. Code 3 uses images[3]
						// as the base plus a second image from images[4]; the other codes pass
						// null for the second.
						q ra = new q(type < 3 ? images[type] : images[3]);
						q rb = type < 3 ? null: new q(images[4]);
						Cell c = new Cell(ra, rb);

						c.d(row * cellWidth, col * cellWidth);
						c.f(cellWidth, cellWidth);
						c.c(cellWidth / 2.0f, cellWidth / 2.0f);

						b(c);

						// Sides follow the neighbors order below. Side 2 starts closed for every
						// code and opens only through rotate.
						c.connections = new boolean[]{
								type == 1 || type == 2 || type == 3,
								type == 0 || type == 2,
								false,
								type == 0 || type == 1 || type == 2
						};

						cells[row][col] = c;
					}
				}

				for (int row = 0; row < rows; row++) 
				{
					for (int col = 0; col < columns; col++) 
					{
						// Side order is 0 = next column, 1 = next row, 2 = previous column, 3 =
						// previous row, with null at grid edges. Opposite sides are two apart,
						// which oppositeIndex relies on.
						Cell[] na = new Cell[]
								{
										col < columns - 1 ? cells[row][col + 1] : null,
												row < rows - 1 ? cells[row + 1][col] : null,
														col > 0 ? cells[row][col - 1] : null,
																row > 0 ? cells[row - 1][col] : null
						};

						cells[row][col].neighbors = na;
					}
				}

			}

			private class Cell extends e_2
			{
				public boolean[] connections;
				public Cell[] neighbors;

				public boolean[] visited;

				public boolean powered;

				public Sprite baseImage;
				public Sprite glowImage;

				/**
				 * The first argument becomes baseImage and the second glowImage. Grid passes (ra,
				 * rb), so glowImage stays null except for code 3.
				 */
				private Cell(q rb, q rg)
				{
					baseImage = new Sprite(rb);
					baseImage.d((cellWidth - baseImage.D()) / 2f, (cellHeight - baseImage.p()) / 2f);
					b(baseImage);

					if(rg != null)
					{
						glowImage = new Sprite(rg);
						glowImage.d((cellWidth - glowImage.D()) / 2f, (cellHeight - glowImage.p()) / 2f);
						b(glowImage);
					}

					visited = new boolean[]{ false, false, false, false};

					unpower();

					b(new f_2()
					{
						@Override
						public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) 
						{
							Cell.this.a(a_2.d(0.8f, 0.8f, 0.2f, t.O));
							
							return super.a(event, x, y, pointer, button);
						}
						
						@Override
						public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) 
						{
							Cell.this.a(a_2.d(1.0f, 1.0f, 0.2f, t.O));
							
							super.b(event, x, y, pointer, button);
						}
						@Override
						public void b(f.e.a.k.a.f_2 event, float x, float y)
						{
							SoundManager.getInstance().playClick();
							
							rotate();

							// game is Level077's field, which aa assigns right after Game's
							// constructor returns.
							game.checkSolved();

							super.b(event, x, y);
						}	
					});

				}

				/**
				 * Cells with a second image call T on the base and V on the glow; all other cells
				 * use c with these values. power does the reverse of both.
				 */
				public void unpower()
				{
					powered = false;

					if(glowImage != null)
					{
						baseImage.T();
						glowImage.V();
					}
					else
					{
						c(1, 0.5f, 0.5f, 0.6f);
					}
				}

				public final void power()
				{
					powered = true;

					if(glowImage != null)
					{
						glowImage.T();
						baseImage.V();
					}
					else
					{
						c(1, 1, 1, 1);
					}
				}

				public final void clearVisited()
				{
					for (int i = 0; i < slotCount; i++) { visited[i] = false; } 
				}

				/**
				 * Shifts every side one index up, with the last side wrapping to 0. For example,
				 * code 1 {true, false, false, true} becomes {true, true, false, false}.
				 */
				public void rotate()
				{
					Logger.getInstance().log(Arrays.toString(connections));

					boolean last = connections[connections.length - 1];
					System.arraycopy(connections, 0, connections, 1, connections.length - 1);
					connections[0] = last;


					Logger.getInstance().log(Arrays.toString(connections));

					a(a_2.b(-90, 0.3f, t.x));
				}

				/**
				 * Maps 0 to 2 and 1 to 3 and back; for example, 3 gives 5, and 5 minus 4 is 1.
				 */
				public final int oppositeIndex(int index)
				{
					int o = index + 2;
					if(o >= slotCount)
					{
						o = o - slotCount;
					}

					return o;
				}

				/**
				 * The powered check means each cell expands at most once per checkSolved, which
				 * also ends loops in cycles of open tiles. The connections check needs the side
				 * the power came in through to be open.
				 */
				public void propagate(int incoming)
				{
					if(powered) { return; }
					if(!connections[incoming]) { return; }

					clearVisited();

					power();
					// Marks the side the power came in through so the loop does not send back that
					// way. The skip happens at the top of the loop, so that side's neighbour is
					// never called.
					visited[incoming] = true;

					for (int i = 0; i < slotCount; i++) 
					{
						if(visited[i]) { continue; }

						if(connections[i] && neighbors[i] != null)
						{
							// A neighbour reached through side i receives on the opposite side;
							// for example, power leaving through side 0 enters the next column's
							// cell on side 2.
							neighbors[i].propagate(oppositeIndex(i));	
						}

						visited[i] = true;
					}
				}
			}
		}
	}
}
