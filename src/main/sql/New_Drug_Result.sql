CREATE TABLE drug_result (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, drugA TEXT, drugB TEXT, result TEXT);
INSERT INTO drug_result (id, drugA, drugB, result) VALUES
 (1, 'Ibuprofen', 'Warfarin', 'Raises the risk of bleeding; avoid or monitor INR.'),
 (2, 'Ciprofloxacin', 'Warfarin', 'Ciprofloxacin can raise the INR; monitor closely.'),
 (3, 'Warfarin', 'Aspirin', 'Additive bleeding risk; use together only when indicated.'),
 (4, 'Ibuprofen', 'Lisinopril', 'NSAIDs can reduce the antihypertensive effect and harm kidney function.');
