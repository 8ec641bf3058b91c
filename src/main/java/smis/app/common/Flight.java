/*
 * Turns one result row of the flight schedule procedure into named string fields, reading cells 0
 * to 15 by position.
 */
package smis.app.common;

import java.util.ArrayList;

// One row of sp_flight_schedule
public class Flight {
	public String flightId, flightNo, route, scheduledTime, estimatedTime, actualTime, regNo,
			aircraftType, parkingBay, gate, status, category, typeCode, mva, department, coordinator;

	/**
	 * A row with fewer than 16 cells throws IndexOutOfBoundsException, and null cells stay null in
	 * their fields.
	 */
	public Flight(ArrayList<String> row) {
		flightId = row.get(0);
		flightNo = row.get(1);
		route = row.get(2);
		scheduledTime = row.get(3);
		estimatedTime = row.get(4);
		actualTime = row.get(5);
		regNo = row.get(6);
		aircraftType = row.get(7);
		parkingBay = row.get(8);
		gate = row.get(9);
		status = row.get(10);
		category = row.get(11);
		typeCode = row.get(12);
		mva = row.get(13);
		department = row.get(14);
		coordinator = row.get(15);
	}
}
