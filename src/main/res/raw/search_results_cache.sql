CREATE TABLE search_results_cache (hash_code INTEGER NOT NULL, page INTEGER NOT NULL, json TEXT NOT NULL, registration_time INTEGER NOT NULL, UNIQUE (hash_code, page))
