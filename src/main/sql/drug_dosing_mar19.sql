CREATE TABLE Drugs_DosingForms (_id INTEGER PRIMARY KEY AUTOINCREMENT, formid INTEGER, dosingform TEXT, status TEXT);
CREATE TABLE Drugs_Index_Dosing (_id INTEGER PRIMARY KEY AUTOINCREMENT, dosingid INTEGER, drugid INTEGER, formid INTEGER, strength_value TEXT, stregth_unit TEXT);
INSERT INTO Drugs_DosingForms (formid, dosingform, status) VALUES (1, 'Tablet', '1'), (2, 'Capsule', '1'), (3, 'Injection', '1'), (4, 'Oral suspension', '1'), (5, 'Syrup', '1');
INSERT INTO Drugs_Index_Dosing (dosingid, drugid, formid, strength_value, stregth_unit) VALUES
 (1, 101, 2, '250 mg', 'mg'), (2, 101, 2, '500 mg', 'mg'), (3, 101, 4, '125 mg/5 mL', 'mg/5 mL'),
 (4, 102, 1, '250 mg', 'mg'), (5, 102, 1, '500 mg', 'mg'), (6, 102, 3, '200 mg/100 mL', 'mg/100 mL'),
 (7, 103, 1, '200 mg', 'mg'), (8, 103, 1, '400 mg', 'mg'),
 (9, 104, 1, '500 mg', 'mg'), (10, 104, 5, '120 mg/5 mL', 'mg/5 mL'),
 (11, 105, 1, '5 mg', 'mg'), (12, 105, 1, '10 mg', 'mg'),
 (13, 106, 1, '5 mg', 'mg'), (14, 106, 1, '10 mg', 'mg'),
 (15, 107, 1, '1 mg', 'mg'), (16, 107, 1, '5 mg', 'mg'),
 (17, 108, 1, '75 mg', 'mg'), (18, 108, 1, '300 mg', 'mg');
