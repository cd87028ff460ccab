CREATE TABLE Country (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_name TEXT, country_code TEXT);
INSERT INTO Country (country_name, country_code) VALUES ('Canada', '+1'), ('Germany', '+49'), ('India', '+91'), ('United States', '+1');
