CREATE TABLE dosageImage (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_name TEXT, dosage_type TEXT);
INSERT INTO dosageImage (image_name, dosage_type) VALUES ('tablet', 'Tablet'), ('capsule', 'Capsule'), ('injection', 'Injection'), ('suspension', 'Oral suspension'), ('syrup', 'Syrup');
