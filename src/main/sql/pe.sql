-- The sample catalogue that ships in the app. build/android-resources.sh turns it into
-- assets/databases/pe.db with sqlite3; PocketEngineerDatabase copies that out on first use.
-- user_version matches PocketEngineerDatabase.DATABASE_VERSION.
PRAGMA user_version = 47;

CREATE TABLE groups (id INTEGER PRIMARY KEY, title TEXT, slug TEXT, position INTEGER);
CREATE TABLE companies (id INTEGER PRIMARY KEY, id_group INTEGER, id_parent INTEGER, title TEXT, slug TEXT,
    calculators TEXT, has_sales_support INTEGER, has_videos INTEGER, has_faqs INTEGER, has_dipra INTEGER);
CREATE TABLE products (id INTEGER PRIMARY KEY, id_parent INTEGER, id_company INTEGER, uuid TEXT, title TEXT,
    photo TEXT, description TEXT, record_type TEXT);
CREATE TABLE product_pdfs (id INTEGER PRIMARY KEY, id_product INTEGER, title TEXT, pdf TEXT, type TEXT);
CREATE TABLE videos (id INTEGER PRIMARY KEY, id_company INTEGER, key TEXT, title TEXT, url TEXT);
CREATE TABLE faqs (id INTEGER PRIMARY KEY, id_company INTEGER, title TEXT, description TEXT);
CREATE TABLE dipra (id INTEGER PRIMARY KEY, title TEXT, pdf TEXT, pdf_filesize TEXT);
CREATE TABLE companies_dipra (id_dipra INTEGER, id_company INTEGER);
CREATE TABLE sales_support (id_company INTEGER, record_type TEXT, name TEXT, title TEXT, region_title TEXT,
    email TEXT, cell_phone TEXT, office_phone TEXT, fax TEXT, toll_free TEXT, website TEXT,
    address1 TEXT NOT NULL DEFAULT '', address2 TEXT, city_state_zip TEXT, states TEXT, company TEXT);

-- Group 1 has field support and Pipe Economy; group 4 has neither. Position order is 4, then 1.
INSERT INTO groups VALUES (1, 'Ductile Iron Pipe', 'ductile-iron-pipe', 2);
INSERT INTO groups VALUES (4, 'PVC Pipe', 'pvc-pipe', 1);

-- Company 1 has every attribute; company 2 has two child companies.
INSERT INTO companies VALUES (1, 1, 0, 'Talvalio Pipe Co', 'talvalio-pipe',
    'energy-savings;flow;hydrotest;od-id;radius;thrust-restraint;thickness;tonnage;volume;internal-pressure-materials-comparison;hdd-profile-calculator;truck-loader',
    1, 1, 1, 1);
INSERT INTO companies VALUES (2, 1, 0, 'Ridge Castings', 'ridge-castings', '', 0, 0, 0, 0);
INSERT INTO companies VALUES (3, 1, 2, 'Ridge North Works', 'ridge-north-works', 'flow;volume', 0, 0, 0, 0);
INSERT INTO companies VALUES (4, 1, 2, 'Ridge South Works', 'ridge-south-works', NULL, 0, 0, 0, 0);
INSERT INTO companies VALUES (5, 4, 0, 'Valley Plastics', 'valley-plastics', 'flow', 0, 0, 1, 0);

INSERT INTO products VALUES (1, 0, 1, 'a1f0c7e2-0001', 'Ductile Iron Fittings', NULL,
    '<p>Fittings for push-on and mechanical joint pipe.</p>', 'product-category');
INSERT INTO products VALUES (2, 1, 1, 'a1f0c7e2-0002', 'Push-On Joint Fitting', NULL,
    '<p>A <b>push-on</b> fitting, 4 to 24 inch.</p>', 'product');
INSERT INTO products VALUES (3, 1, 1, 'a1f0c7e2-0003', 'Mechanical Joint Fitting', NULL,
    '<p>A mechanical joint fitting with gland and bolts.</p>', 'product');
INSERT INTO products VALUES (4, 0, 1, 'a1f0c7e2-0004', 'Restrained Joint Pipe',
    'https://sales.company.example/files/photos/restrained-joint-pipe.png',
    '<p>Restrained joint pipe for thrust without blocking. See <a href="https://sales.company.example/">our site</a>.</p>',
    'product');
INSERT INTO products VALUES (5, 0, 1, 'a1f0c7e2-0005', 'Product Overview', NULL,
    '<p>All of our pipe and fittings on one page.</p>', 'one-page-product');
INSERT INTO products VALUES (6, 0, 3, 'b7d2e9a4-0001', 'Flanged Tee', NULL,
    '<p>Flanged tees cast at the north works.</p>', 'product');
INSERT INTO products VALUES (7, 0, 5, 'c3e8a1b5-0001', 'PVC Pressure Fitting', NULL,
    '<p>Injection-molded PVC fittings.</p>', 'product');

INSERT INTO product_pdfs VALUES (1, 4, 'Submittal Sheet',
    'https://sales.company.example/files/pdfs/restrained-joint-submittal.pdf', 'submittal');
INSERT INTO product_pdfs VALUES (2, 4, 'Installation Guide',
    'https://sales.company.example/files/pdfs/restrained-joint-installation.pdf', 'guide');

INSERT INTO videos VALUES (1, 1, 'push-on-joints', 'Assembling Push-On Joints',
    'https://sales.company.example/files/videos/push-on-joints.mp4');
INSERT INTO videos VALUES (2, 1, 'tapping', 'Tapping Ductile Iron Pipe',
    'https://sales.company.example/files/videos/tapping.mp4');

INSERT INTO faqs VALUES (1, 1, 'What pressure class do I need?',
    '<p>Most water mains use <b>Pressure Class 350</b> up to 12 inch.</p>');
INSERT INTO faqs VALUES (2, 1, 'How deep can the pipe be buried?',
    '<p>See the <a href="https://sales.company.example/files/pdfs/depth-of-cover.pdf">depth of cover table</a>.</p>');
INSERT INTO faqs VALUES (3, 5, 'Can PVC fittings be used with ductile pipe?',
    '<p>Yes, with transition gaskets.</p>');

INSERT INTO dipra VALUES (1, 'Thrust Restraint Design', 'https://sales.company.example/files/pdfs/thrust-restraint-design.pdf', '1.2 MB');
INSERT INTO dipra VALUES (2, 'Corrosion Control', 'https://sales.company.example/files/pdfs/corrosion-control.pdf', '860 KB');
INSERT INTO companies_dipra VALUES (1, 1);
INSERT INTO dipra VALUES (3, 'Design of Ductile Iron Pipe', 'https://sales.company.example/files/pdfs/design-of-ductile-iron-pipe.pdf', '1.5 MB');
INSERT INTO companies_dipra VALUES (2, 1);
INSERT INTO companies_dipra VALUES (3, 2);

INSERT INTO sales_support VALUES (1, 'sales-team', 'Dana Reyes', 'Sales Representative', 'Southeast',
    'dana.reyes@talvalio.example', '205-555-0101', '205-555-0100', '205-555-0199', '800-555-0100',
    'https://sales.company.example/', '100 Foundry Road', 'Suite 2', 'Birmingham, AL 35203', '["AL","GA"]', 'Talvalio Pipe Co');
INSERT INTO sales_support VALUES (1, 'regional-sales-managers', 'Sam Ortiz', 'Regional Sales Manager', 'South Central',
    'sam.ortiz@talvalio.example', '214-555-0102', '214-555-0103', NULL, NULL,
    NULL, '200 Elm Street', NULL, 'Dallas, TX 75201', '["TX","OK"]', 'Talvalio Pipe Co');
INSERT INTO sales_support VALUES (1, 'inside-sales', 'Lee Park', 'Inside Sales', 'All Regions',
    'lee.park@talvalio.example', NULL, '205-555-0104', NULL, '800-555-0100',
    NULL, '100 Foundry Road', NULL, 'Birmingham, AL 35203', '["AL","TX"]', 'Talvalio Pipe Co');
INSERT INTO sales_support VALUES (1, 'customer-service', 'Order Desk', 'Customer Service', NULL,
    'orders@talvalio.example', NULL, '205-555-0105', '205-555-0198', '800-555-0101',
    NULL, '100 Foundry Road', NULL, 'Birmingham, AL 35203', NULL, 'Talvalio Pipe Co');
