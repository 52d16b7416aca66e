package app.battery;

/**
 * Event marker that carries one fixed reference to a stats file.
 */
public final class StatsReferenceHolder implements EventMarker
{
	public final StatsFile statsFile;

	public StatsReferenceHolder(StatsFile statsFile) {
		this.statsFile = statsFile;
	}
}
