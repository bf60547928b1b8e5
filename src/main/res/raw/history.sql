CREATE TABLE history (query_string TEXT NOT NULL, hit INTEGER, condition TEXT, search_time INTEGER)
