package valneRen.data;

/**
 * Duties by city.
 */
public class DutyData {
}
