-- Tables and procedures of shreemldb. db/setup.sh loads this file; running it again keeps the data.

CREATE TABLE IF NOT EXISTS user_master (
  user_id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(50) NOT NULL UNIQUE,
  user_password CHAR(64) NOT NULL -- SHA2(password, 256)
);

CREATE TABLE IF NOT EXISTS game_details_master (
  game_id INT AUTO_INCREMENT PRIMARY KEY,
  game_name VARCHAR(50) NOT NULL,
  game_status VARCHAR(10) NOT NULL DEFAULT 'ACTIVE',
  open_time TIME NOT NULL,
  close_time TIME NOT NULL,
  no_of_day_run INT NOT NULL DEFAULT 7 -- 7: every day, 6: no Sunday
);

CREATE TABLE IF NOT EXISTS open_result_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  game_id INT NOT NULL,
  game_name VARCHAR(50),
  open_result_date DATE NOT NULL,
  open_result VARCHAR(3),
  open_digit VARCHAR(1),
  result_add_time TIME,
  winning_amount_added BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS close_result_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  game_id INT NOT NULL,
  game_name VARCHAR(50),
  close_result_date DATE NOT NULL,
  close_result VARCHAR(3),
  close_digit VARCHAR(1),
  result_add_time TIME,
  winning_amount_added BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS open_result_customer_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  game_id INT NOT NULL,
  game_name VARCHAR(50),
  open_result_date DATE NOT NULL,
  open_result VARCHAR(3),
  open_digit VARCHAR(1)
);

CREATE TABLE IF NOT EXISTS close_result_customer_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  game_id INT NOT NULL,
  game_name VARCHAR(50),
  close_result_date DATE NOT NULL,
  close_result VARCHAR(3),
  close_digit VARCHAR(1)
);

-- The agents' winning bets.
CREATE TABLE IF NOT EXISTS winning_result_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  bet_serial_number VARCHAR(30),
  bet_game_id INT NOT NULL,
  bet_game_name VARCHAR(50),
  bet_agent_id VARCHAR(20) NOT NULL,
  bet_agent_name VARCHAR(100),
  bet_date DATE NOT NULL,
  bet_type VARCHAR(10) NOT NULL,
  result_type VARCHAR(10) NOT NULL,
  bet_option_type VARCHAR(20),
  bet_digit VARCHAR(10),
  bet_points FLOAT,
  bet_wining_amount FLOAT NOT NULL,
  points_added_to_player BOOLEAN NOT NULL DEFAULT FALSE
);

-- The customers' winning bets.
CREATE TABLE IF NOT EXISTS customer_winning_result_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  bet_serial_number VARCHAR(30),
  bet_game_id INT NOT NULL,
  bet_cust_id VARCHAR(20) NOT NULL,
  bet_cust_mobile VARCHAR(20),
  bet_date DATE NOT NULL,
  result_type VARCHAR(10) NOT NULL,
  bet_digit VARCHAR(10),
  bet_wining_amount FLOAT NOT NULL,
  points_added_to_player BOOLEAN NOT NULL DEFAULT FALSE
);

-- Settings by type; an agent's rate type picks the type whose agent_commission row applies.
CREATE TABLE IF NOT EXISTS setting_master (
  setting_id INT AUTO_INCREMENT PRIMARY KEY,
  setting_type VARCHAR(30) NOT NULL,
  settings_name VARCHAR(50) NOT NULL,
  settings_value VARCHAR(50)
);

-- agent_code holds the agent's numeric id as text.
CREATE TABLE IF NOT EXISTS agent_details_master (
  agent_id INT AUTO_INCREMENT PRIMARY KEY,
  agent_code VARCHAR(20) NOT NULL UNIQUE,
  agent_name VARCHAR(100) NOT NULL,
  agent_rate_type VARCHAR(30),
  agent_wallet_balance FLOAT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS agent_account_cr_dr_entry_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  agent_code VARCHAR(20) NOT NULL,
  agent_name VARCHAR(100),
  message VARCHAR(255),
  entry_date DATE,
  entry_time TIME,
  type_of_entry VARCHAR(10) NOT NULL,
  amount FLOAT NOT NULL,
  entry_by VARCHAR(255),
  wallet_balance FLOAT NOT NULL
);

CREATE TABLE IF NOT EXISTS customer_details_master (
  cust_id VARCHAR(20) PRIMARY KEY,
  cust_mobile VARCHAR(20),
  cust_name VARCHAR(100),
  cust_wallet_balance FLOAT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS customer_account_cr_dr_entry_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  cust_id VARCHAR(20) NOT NULL,
  cust_mobile VARCHAR(20),
  message VARCHAR(255),
  entry_date DATE,
  entry_time TIME,
  type_of_entry VARCHAR(10) NOT NULL,
  amount FLOAT NOT NULL,
  entry_by VARCHAR(255),
  wallet_balance FLOAT NOT NULL
);

-- The bets the agents collected; get_agent_collection_total sums their points.
CREATE TABLE IF NOT EXISTS bet_details_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  bet_serial_number VARCHAR(30),
  bet_game_id INT NOT NULL,
  bet_agent_id VARCHAR(20) NOT NULL,
  bet_date DATE NOT NULL,
  bet_type VARCHAR(10) NOT NULL,
  bet_option_type VARCHAR(20),
  bet_digit VARCHAR(10),
  bet_points FLOAT NOT NULL
);

CREATE TABLE IF NOT EXISTS agent_daily_collection_report_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  entry_date DATE NOT NULL,
  agent_id INT NOT NULL,
  agent_name VARCHAR(100),
  game_id INT NOT NULL,
  game_name VARCHAR(50),
  total_open_collection FLOAT,
  total_close_collection FLOAT,
  total_collection FLOAT,
  total_commission FLOAT,
  total_wining_amount FLOAT,
  total_winning_plus_comm_amount FLOAT
);

-- One day's result of a game for the chart: result_type is the game's name.
CREATE TABLE IF NOT EXISTS result_master (
  entry_id INT AUTO_INCREMENT PRIMARY KEY,
  result_date DATE NOT NULL,
  result_type VARCHAR(50) NOT NULL,
  result_col_1 VARCHAR(3),
  result_col_2 VARCHAR(2),
  result_col_3 VARCHAR(3)
);

DELIMITER //

-- Moves an agent's wallet by p_amount ('CREDIT' or 'DEBIT') and writes the ledger row. p_ok is
-- false and nothing changes for an unknown agent or a debit that would leave a negative balance.
CREATE OR REPLACE PROCEDURE update_agent_wallet_balance_credit(
  IN p_agent_code VARCHAR(20), IN p_agent_name VARCHAR(100), IN p_message VARCHAR(255),
  IN p_amount FLOAT, IN p_entry_date DATE, IN p_entry_time TIME, IN p_entry_by VARCHAR(255),
  IN p_type VARCHAR(10), OUT p_ok BOOLEAN, OUT p_new_balance FLOAT)
BEGIN
  DECLARE v_balance FLOAT DEFAULT (SELECT agent_wallet_balance FROM agent_details_master
                                   WHERE agent_code = p_agent_code FOR UPDATE);
  SET p_ok = FALSE;
  SET p_new_balance = CASE p_type WHEN 'CREDIT' THEN v_balance + p_amount
                                  WHEN 'DEBIT' THEN v_balance - p_amount END;
  IF p_new_balance >= 0 THEN
    UPDATE agent_details_master SET agent_wallet_balance = p_new_balance WHERE agent_code = p_agent_code;
    INSERT INTO agent_account_cr_dr_entry_master
      (agent_code, agent_name, message, entry_date, entry_time, type_of_entry, amount, entry_by, wallet_balance)
      VALUES (p_agent_code, p_agent_name, p_message, p_entry_date, p_entry_time, p_type, p_amount, p_entry_by, p_new_balance);
    SET p_ok = TRUE;
  ELSE
    SET p_new_balance = v_balance;
  END IF;
END//

-- The same for a customer's wallet.
CREATE OR REPLACE PROCEDURE update_customer_wallet_balance_credit(
  IN p_cust_id VARCHAR(20), IN p_cust_mobile VARCHAR(20), IN p_message VARCHAR(255),
  IN p_amount FLOAT, IN p_entry_date DATE, IN p_entry_time TIME, IN p_entry_by VARCHAR(255),
  IN p_type VARCHAR(10), OUT p_ok BOOLEAN, OUT p_new_balance FLOAT)
BEGIN
  DECLARE v_balance FLOAT DEFAULT (SELECT cust_wallet_balance FROM customer_details_master
                                   WHERE cust_id = p_cust_id FOR UPDATE);
  SET p_ok = FALSE;
  SET p_new_balance = CASE p_type WHEN 'CREDIT' THEN v_balance + p_amount
                                  WHEN 'DEBIT' THEN v_balance - p_amount END;
  IF p_new_balance >= 0 THEN
    UPDATE customer_details_master SET cust_wallet_balance = p_new_balance WHERE cust_id = p_cust_id;
    INSERT INTO customer_account_cr_dr_entry_master
      (cust_id, cust_mobile, message, entry_date, entry_time, type_of_entry, amount, entry_by, wallet_balance)
      VALUES (p_cust_id, p_cust_mobile, p_message, p_entry_date, p_entry_time, p_type, p_amount, p_entry_by, p_new_balance);
    SET p_ok = TRUE;
  ELSE
    SET p_new_balance = v_balance;
  END IF;
END//

-- The points an agent collected in bets on a game, date (dd-MM-yyyy) and type, as OUT parameter
-- and as the one row of the result set.
CREATE OR REPLACE PROCEDURE get_agent_collection_total(
  IN p_agent_id VARCHAR(20), IN p_game_id VARCHAR(20), IN p_date VARCHAR(10), IN p_type VARCHAR(10),
  OUT p_total FLOAT)
BEGIN
  SET p_total = (SELECT COALESCE(SUM(bet_points), 0) FROM bet_details_master
                 WHERE bet_agent_id = p_agent_id AND bet_game_id = p_game_id
                   AND bet_date = STR_TO_DATE(p_date, '%d-%m-%Y') AND bet_type = p_type);
  SELECT p_total AS total;
END//

-- An agent's winning amount in winning_result_master for a game and date (dd-MM-yyyy).
CREATE OR REPLACE PROCEDURE get_agent_winning_total(
  IN p_agent_id VARCHAR(20), IN p_game_id VARCHAR(20), IN p_date VARCHAR(10), OUT p_total FLOAT)
BEGIN
  SET p_total = (SELECT COALESCE(SUM(bet_wining_amount), 0) FROM winning_result_master
                 WHERE bet_agent_id = p_agent_id AND bet_game_id = p_game_id
                   AND bet_date = STR_TO_DATE(p_date, '%d-%m-%Y'));
  SELECT p_total AS total;
END//

DELIMITER ;
