CREATE TABLE search_station_history (station_code INTEGER NOT NULL, station_name TEXT, selected_time INTEGER)
