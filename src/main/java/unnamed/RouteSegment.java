/*
 * An immutable route point. readAll reads an unsigned 16-bit count, then for each segment reads x,
 * y and azimuth as shorts and speed as a signed byte. The constructor rejects speeds above 127 and
 * azimuths outside 0..360. Negative speeds are accepted and mark special states.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class RouteSegment {
	public final int x;
	public final int y;
	public final int speed;
	public final int azimuth;
	private final TileKey owner;

	/**
	 * The argument order is azimuth then speed, the reverse of the field order; readAll passes
	 * them this way.
	 */
	private RouteSegment(TileKey owner, int x, int y, int azimuth, int speed) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		if (speed > 127) throw new IllegalArgumentException("Speed wrong: " + speed);
		if (azimuth < 0 || azimuth > 360) throw new IllegalArgumentException("Azi wrong: " + azimuth);
		this.speed = speed;
		this.azimuth = azimuth;
	}

	public static RouteSegment[] readAll(TileKey owner, DataInput in) throws IOException {
		RouteSegment[] segments = new RouteSegment[in.readUnsignedShort()];
		for (int i = 0; i < segments.length; i++) {
			int x = in.readShort();
			int y = in.readShort();
			int azimuth = in.readShort();
			int speed = in.readByte();
			segments[i] = new RouteSegment(owner, x, y, azimuth, speed);
		}
		return segments;
	}

	/**
	 * Speeds 0..127 count as measured. Any negative value means no speed, and isStopped singles
	 * out -2.
	 */
	public final boolean hasSpeed() {
		return speed >= 0;
	}


	public final boolean isStopped() {
		return speed == -2;
	}

	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RouteSegment seg = (RouteSegment) o;
		return azimuth == seg.azimuth && speed == seg.speed && x == seg.x && y == seg.y && (owner == null ? seg.owner == null : owner.equals(seg.owner));
	}

	public final int hashCode() {
		// Reads owner.hash directly and uses 0 for a null owner; it mixes the same five values
		// that equals compares.
		return (((31 * (31 * speed + azimuth) + (owner != null ? owner.hash : 0)) * 31 + x) * 31 + y);
	}
}
