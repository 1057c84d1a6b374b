package unnamed;

/**
 * Options of a telemetry client; it sends none of its own.
 */
public final class TelemetryOptions
{
}
