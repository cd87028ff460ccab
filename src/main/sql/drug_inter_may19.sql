CREATE TABLE Calc_DrugNames (_id INTEGER PRIMARY KEY AUTOINCREMENT, drug_name TEXT, drugid INTEGER);
CREATE TABLE Calc_DrugInter (_id INTEGER PRIMARY KEY AUTOINCREMENT, interid INTEGER, drugaid INTEGER, drugbid INTEGER);
INSERT INTO Calc_DrugNames (drug_name, drugid) VALUES ('Amoxicillin', 101), ('Ciprofloxacin', 102), ('Ibuprofen', 103), ('Paracetamol', 104), ('Amlodipine', 105), ('Lisinopril', 106), ('Warfarin', 107), ('Aspirin', 108);
INSERT INTO Calc_DrugInter (interid, drugaid, drugbid) VALUES (1, 103, 107), (2, 102, 107), (3, 107, 108), (4, 103, 106);
