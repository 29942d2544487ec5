package com.nordeno.castellan;

// draws the card for the next turn
class Deck
{
	private static Deck itsDeck;

	static Deck inst()
	{
		if (itsDeck == null) itsDeck = new Deck();
		return itsDeck;
	}

	// never the intro card, which belongs to turn 1
	Card pickCard()
	{
		// A fire on the board always gives the fire card.
		int fire = FireCard.findFire();

		if (fire >= 0)
			return new FireCard(fire);

		// Cases 0 to 5 each come up once in twelve; rain takes the remaining six, half the draws.
		switch (MyUtil.nonNegRandInt() % 12)
			{
			case 0: return new AreaForceCard(MyUtil.nonNegRandInt() % 2 == 0);
			case 1: return new FreeForceCard(MyUtil.nonNegRandInt() % 2 == 0);
			case 2: return new PreplaceForceCard(MyUtil.nonNegRandInt() % 2 == 0);
			case 3: return new TerrainForceCard(MyUtil.nonNegRandInt() % 2 == 0);
			case 4: return new MonkCard();
			case 5: return new PrinceCard();
			default: return new RainCard();
			}
	}
}
